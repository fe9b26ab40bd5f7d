// Stand-in for the Tencent XG push basic notification style (com.tencent.android.tpush.XGBasicPushNotificationBuilder).
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder extends XGPushNotificationBuilder {
}
