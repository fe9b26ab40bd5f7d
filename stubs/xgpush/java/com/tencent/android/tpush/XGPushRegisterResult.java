// Stand-in for the Tencent XG push registration result (com.tencent.android.tpush.XGPushRegisterResult); the app
// reads nothing from it.
package com.tencent.android.tpush;

/**
 * Holds nothing here; XG's result carries the registered token.
 */
public class XGPushRegisterResult {
}
