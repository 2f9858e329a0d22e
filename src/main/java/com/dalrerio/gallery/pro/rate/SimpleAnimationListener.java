package com.dalrerio.gallery.pro.rate;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose methods do nothing; override only what is needed.
 */
public class SimpleAnimationListener extends AnimatorListenerAdapter {
}
