package com.calrerel.common.c;

import com.calrerel.common.utils.SizeReadyCallback;

/**
 * SizeReadyCallback under its short name.
 */
public interface i extends SizeReadyCallback {
}
