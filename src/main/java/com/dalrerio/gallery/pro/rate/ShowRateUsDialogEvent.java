/*
 * Declares an empty class with no fields; an instance holds no data.
 */
package com.dalrerio.gallery.pro.rate;

public class ShowRateUsDialogEvent {
    public ShowRateUsDialogEvent(){

    }
}
