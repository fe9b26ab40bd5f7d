// Stand-in for the Meiqia chat message (com.meiqia.core.bean.MQMessage); the app only counts them.
package com.meiqia.core.bean;

public class MQMessage {
}
