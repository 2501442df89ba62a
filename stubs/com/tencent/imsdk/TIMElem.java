// Stand-in for Tencent's IM SDK (a messaging server).
package com.tencent.imsdk;

public class TIMElem {
}
