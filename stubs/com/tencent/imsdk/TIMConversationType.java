// Stand-in for Tencent's IM SDK (a messaging server).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
