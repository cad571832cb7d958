/*
 * Step of a scene with its delay; BaseScene adds these delays into step offsets.
 */
package com.commonsware.ct3.pojo;

public class Step {
  public final int delay;

  public Step(int delay) {
    this.delay=delay;
  }
}
