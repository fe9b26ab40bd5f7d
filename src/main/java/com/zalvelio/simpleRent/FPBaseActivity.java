package com.zalvelio.simpleRent;

/**
 * 扩充BaseActivity（future proof）
 */
public class FPBaseActivity extends BaseActivity
{
}
