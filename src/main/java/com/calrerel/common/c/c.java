package com.calrerel.common.c;

import com.calrerel.common.utils.Constants;

/**
 * The shared constants under their short name; the app's Constants adds its own.
 */
public class c extends Constants {
}
