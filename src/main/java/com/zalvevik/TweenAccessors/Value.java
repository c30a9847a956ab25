package com.zalvevik.TweenAccessors;

/**
 * A single float for the tween engine to animate.
 */
public class Value {

    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
