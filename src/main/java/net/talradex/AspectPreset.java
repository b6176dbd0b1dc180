/*
 * Fixed width-to-height ratios for five display presets, set in a static block; ORIGINAL is 1.
 */
package net.talradex;

public enum AspectPreset {
 ORIGINAL, OPTION1, OPTION2, OPTION3, OPTION4;

 private float ratio;

 static{
  ORIGINAL.ratio = 1f;
  OPTION1.ratio = 4f / 3f;
  OPTION2.ratio = 16f / 9f;
  OPTION3.ratio = 1.85f;
  OPTION4.ratio = 2.35f;
 }
 
 public float getRatio() {
  return ratio;
 }
}
