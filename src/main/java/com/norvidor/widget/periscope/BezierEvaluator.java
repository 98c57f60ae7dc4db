/*
 * Computes points along a cubic Bézier curve for a PointF animation. The two control points are
 * fixed when the evaluator is built, and the animator supplies the start and end points.
 */
package com.norvidor.widget.periscope;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;

@SuppressLint("NewApi")
public class BezierEvaluator implements TypeEvaluator<PointF> {
	private PointF controlPoint1;
	private PointF controlPoint2;
	public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
		super();
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
	}

	@Override
	public PointF evaluate(float t, PointF startPoint, PointF endPoint) {
		float oneMinusT = 1.0f - t;

		// A new PointF on every call, so earlier results are not overwritten.
		PointF point = new PointF();
		// Cubic Bernstein weights: at t=0 only startPoint counts and at t=1 only endPoint. At
		// t=0.5 the four weights are 0.125, 0.375, 0.375 and 0.125.
		point.x = oneMinusT * oneMinusT * oneMinusT * (startPoint.x) + 3 * oneMinusT
				* oneMinusT * t * (controlPoint1.x) + 3 * oneMinusT * t * t
				* (controlPoint2.x) + t * t * t * (endPoint.x);

		point.y = oneMinusT * oneMinusT * oneMinusT * (startPoint.y) +3 * oneMinusT 
				* oneMinusT * t * (controlPoint1.y) + 3 * oneMinusT * t * t
				* (controlPoint2.y) + t * t * t * (endPoint.y);
		return point;
	}



}
