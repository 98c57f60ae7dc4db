/*
 * Wraps single fragment transactions: each add, replace or remove opens a transaction on the given
 * manager and commits it with commitAllowingStateLoss, doing nothing when the manager or fragment
 * is null. The create helpers build a fragment through its no-argument constructor by reflection
 * and return null if that fails.
 */
package com.norvidor.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 功能描述:Fragment操作工具类
 */
public final class FragmentUtil {

	public static void remove(FragmentManager fragmentManager, Fragment fragment) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			// commitAllowingStateLoss does not throw after the host has saved its state, but the
			// change can be lost if that state is later restored; the commit also runs
			// asynchronously.
			transaction.commitAllowingStateLoss();
		}
	}

	public static void add(FragmentManager fragmentManager, int containerViewId, Fragment fragment) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(containerViewId, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public static void add(FragmentManager fragmentManager, int containerViewId, Fragment fragment, Bundle bundle) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Arguments are set before the fragment is added; setArguments throws if the fragment
			// is already added and its state saved.
			fragment.setArguments(bundle);
			transaction.add(containerViewId, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public static void replace(FragmentManager fragmentManager, int containerViewId, Fragment fragment, Bundle bundle) {
		if (fragmentManager != null && fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			fragment.setArguments(bundle);
			// replace removes every fragment currently in the container before adding this one.
			transaction.replace(containerViewId, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public static Fragment create(Class<Fragment> fragment) {
		Fragment result = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor; otherwise the
			// exception is printed and null returned.
			result = fragment.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Fragment create(Class<Fragment> fragment, Bundle bundle) {
		Fragment result = null;
		try {
			result = fragment.newInstance();
			if (result != null) {
				result.setArguments(bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
