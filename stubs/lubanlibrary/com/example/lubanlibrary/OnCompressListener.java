/*
 * Replacement for the local Luban image-compression wrapper module, which no registry serves: compression callbacks.
 */
package com.example.lubanlibrary;

import java.io.File;

public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
