package com.calrerel.common.c;

import com.calrerel.common.utils.BaseConfigure;

/**
 * The request configuration (base url, current city, common parameters) under its short name.
 */
public interface a_2 extends BaseConfigure {
}
