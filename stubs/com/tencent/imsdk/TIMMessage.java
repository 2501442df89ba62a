// Stand-in for Tencent's IM SDK (a messaging server).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    boolean self;

    /**
     * Always 0; unlike the SDK, refuses nothing.
     */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int index) {
        return elements.get(index);
    }

    public boolean isSelf() {
        return self;
    }
}
