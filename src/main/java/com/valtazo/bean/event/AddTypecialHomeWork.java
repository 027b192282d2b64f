/*
 * Wraps one HomeworkRecord, handed in through the constructor, in the public field hwrecode.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.HomeworkRecord;

public class AddTypecialHomeWork {
    public HomeworkRecord hwrecode;

    public AddTypecialHomeWork(HomeworkRecord hw) {
        this.hwrecode = hw;
    }
}
