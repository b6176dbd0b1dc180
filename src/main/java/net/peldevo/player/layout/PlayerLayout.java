package net.peldevo.player.layout;

import net.engine.display.DistortionParams;

// Sizes ({width, height}) and positions ({x, y, z}) of the player's UI elements; many sizes scale with DistortionParams.sizeScale.
public class PlayerLayout {
   /**
    * Every value that uses DistortionParams.sizeScale is computed once, when this class is first
    * initialized. Changing sizeScale afterwards does not update any field here. The final modifier
    * fixes only the array references, so elements can still be overwritten at run time, and such a
    * write is seen by every reader of that field.
    */
   public static final float[] layoutFloats1 = new float[]{0.22F * DistortionParams.sizeScale, 0.033F * DistortionParams.sizeScale};
   public static final float[] layoutFloats2 = new float[]{0.21F, 0.03F};
   public static final float[] layoutFloats3 = new float[]{0.11F, 0.175F};
   public static final float[] layoutFloats4 = new float[]{1.5F, 0.2F};
   /**
    * In this file, sizes multiplied by sizeScale always scale both components together, unless one
    * component is written unscaled, as in layoutFloats64.
    */
   public static final float[] layoutFloats5 = new float[]{1.2F * DistortionParams.sizeScale, 0.05F * DistortionParams.sizeScale};
   public static final int[] layoutInts6 = new int[]{21, 3};
   public static final int[] layoutInts7 = new int[]{50, 3};
   public static final int[] layoutInts8 = new int[]{21, 3};
   public static final int[] layoutInts9 = new int[]{50, 8};
   public static final int[] layoutInts10 = new int[]{5, 3};
   public static final int[] layoutInts11 = new int[]{30, 30};
   public static final int[] layoutInts12 = new int[]{11, 11};
   public static final int[] layoutInts13 = new int[]{7, 7};
   public static final int[] layoutInts14 = new int[]{3, 3};
   public static final float[] layoutFloats15 = new float[]{0.6F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats16 = new float[]{1.8F, 3.2F};
   public static final float[] layoutFloats17 = new float[]{92.0F * DistortionParams.sizeScale, 1.56F * DistortionParams.sizeScale};
   public static final float[] layoutFloats18 = new float[]{40.0F, 8.0F};
   public static final float[] layoutFloats19 = new float[]{15.0F * DistortionParams.sizeScale, 2.0F * DistortionParams.sizeScale};
   public static final float[] layoutFloats20 = new float[]{84.0F * DistortionParams.sizeScale, 1.32F * DistortionParams.sizeScale};
   /**
    * These positions all share z -50, with y alone setting the vertical order. From the top they
    * run 24.0, 21.4, 14.0, 7.0, 3.3, 0.4 and -15.0.
    */
   public static final float[] layoutFloats21 = new float[]{0.0F, 14.0F, -50.0F};
   public static final float[] layoutFloats22 = new float[]{0.0F, 7.0F, -50.0F};
   public static final float[] layoutFloats23 = new float[]{0.0F, 3.3F, -50.0F};
   public static final float[] layoutFloats24 = new float[]{0.0F, 0.4F, -50.0F};
   public static final float[] layoutFloats25 = new float[]{0.0F, -15.0F, -50.0F};
   public static final float[] layoutFloats26 = new float[]{0.0F, 21.4F, -50.0F};
   public static final float[] layoutFloats27 = new float[]{0.0F, 24.0F, -50.0F};
   public static final float[] layoutFloats28 = new float[]{0.915F, 0.345F};
   public static final float[] layoutFloats29 = new float[]{0.06F, 0.27F};
   public static final float[] layoutFloats30 = new float[]{4.875F * DistortionParams.sizeScale, 0.195F * DistortionParams.sizeScale};
   public static final float[] layoutFloats31 = new float[]{1.26F * DistortionParams.sizeScale, 0.18F * DistortionParams.sizeScale};
   public static final float[] layoutFloats32 = new float[]{0.27F, 0.192F};
   public static final float[] layoutFloats33 = new float[]{0.18F, 0.15F};
   public static final float[] layoutFloats34 = new float[]{0.6F * DistortionParams.sizeScale, 0.18F * DistortionParams.sizeScale};
   public static final float[] layoutFloats35 = new float[]{0.18F, 0.18F};
   /**
    * These positions share y 3.0 and z -6.0, so only x differs among them.
    */
   public static final float[] layoutFloats36 = new float[]{-1.95F, 3.0F, -6.0F};
   /**
    * Fields with equal contents are still separate arrays. Writing an element of one leaves the
    * others unchanged.
    */
   public static final float[] layoutFloats37 = new float[]{-1.485F, 3.0F, -6.0F};
   public static final float[] layoutFloats38 = new float[]{-1.425F, 3.0F, -6.0F};
   public static final float[] layoutFloats39 = new float[]{1.05F, 3.0F, -6.0F};
   public static final float[] layoutFloats40 = new float[]{1.77F, 3.0F, -6.0F};
   public static final float[] layoutFloats41 = new float[]{1.755F, 3.0F, -6.0F};
   public static final float[] layoutFloats42 = new float[]{2.115F, 3.0F, -6.0F};
   public static final float[] layoutFloats43 = new float[]{1.545F, 3.0F, -6.0F};
   public static final float[] layoutFloats44 = new float[]{0.315F, 0.225F};
   public static final float[] layoutFloats45 = new float[]{0.315F, 0.225F};
   public static final float[] layoutFloats46 = new float[]{0.315F, 0.225F};
   public static final float[] layoutFloats47 = new float[]{0.315F, 0.225F};
   public static final float[] layoutFloats48 = new float[]{0.18F, 0.18F};
   public static final float[] layoutFloats49 = new float[]{0.18F, 0.18F};
   public static final float[] layoutFloats50 = new float[]{0.18F, 0.18F};
   public static final float[] layoutFloats51 = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] layoutFloats52 = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] layoutFloats53 = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] layoutFloats54 = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] layoutFloats55 = new float[]{0.195F, 3.0F, -6.0F};
   public static final float[] layoutFloats56 = new float[]{0.195F, 3.0F, -6.0F};
   public static final float[] layoutFloats57 = new float[]{0.195F, 3.0F, -6.0F};
   public static final float[] layoutFloats58 = new float[]{1.33F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats59 = new float[]{-0.75F, 1.2F, -3.0F};
   public static final float[] layoutFloats60 = new float[]{-0.9F, 0.6F, -3.0F};
   public static final float[] layoutFloats61 = new float[]{-0.9F, 0.4F, -3.0F};
   public static final float[] layoutFloats62 = new float[]{2.4F * DistortionParams.sizeScale, 0.12F * DistortionParams.sizeScale};
   public static final float[] layoutFloats63 = new float[]{2.0F * DistortionParams.sizeScale, 0.1F * DistortionParams.sizeScale};
   /**
    * The width is a fixed 1.74, while only the height scales with sizeScale.
    */
   public static final float[] layoutFloats64 = new float[]{1.74F, 0.03F * DistortionParams.sizeScale};
   public static final float[] layoutFloats65 = new float[]{0.3F, 0.5F};
   public static final float[] layoutFloats66 = new float[]{0.1F, 0.15F};
   public static final float[] layoutFloats67 = new float[]{0.2F, 0.32F};
   public static final float[] layoutFloats68 = new float[]{0.4F, 0.3F};
   public static final float[] layoutFloats69 = new float[]{0.275F, 0.275F};
   public static final float[] layoutFloats70 = new float[]{0.546F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats71 = new float[]{0.3F, 0.6F, -3.0F};
   public static final float[] layoutFloats72 = new float[]{-0.3F, 0.6F, -3.0F};
   public static final float[] layoutFloats73 = new float[]{0.86F, 0.6F, -3.0F};
   public static final float[] layoutFloats74 = new float[]{1.03F, 0.67999995F, -3.0F};
   public static final float[] layoutFloats75 = new float[]{1.03F, 0.52F, -3.0F};
   public static final float[] layoutFloats76 = new float[]{0.3F, 0.6F, -3.0F};
   public static final float[] layoutFloats77 = new float[]{0.5F, 0.67999995F, -3.0F};
   public static final float[] layoutFloats78 = new float[]{0.5F, 0.52F, -3.0F};
   public static final float[] layoutFloats79 = new float[]{-0.9F, -0.21600002F, -3.0F};
   public static final float[] layoutFloats80 = new float[]{0.18F, -0.47000003F, -3.0F};
   public static final float[] layoutFloats81 = new float[]{0.18F, -0.62F, -3.0F};
   public static final float[] layoutFloats82 = new float[]{0.18F, -0.21600002F, -3.0F};
   public static final float[] layoutFloats83 = new float[]{-0.54F, -0.35000002F, -3.0F};
   public static final float[] layoutFloats84 = new float[]{0.89F, -0.35000002F, -3.0F};
   public static final float[] layoutFloats85 = new float[]{0.305F, 0.4F, -3.0F};
   public static final float[] layoutFloats86 = new float[]{-0.3F, 0.4F, -3.0F};
   public static final float[] layoutFloats87 = new float[]{0.92F, 0.4F, -3.0F};
   public static final float[] layoutFloats88 = new float[]{0.305F, 0.4F, -3.0F};
   public static final float[] layoutFloats89 = new float[]{0.0F, -0.5F, -3.0F};
   public static final float[] layoutFloats90 = new float[]{0.07F * DistortionParams.sizeScale, 0.07F * DistortionParams.sizeScale};
   /**
    * The width is fixed, while the height scales with sizeScale.
    */
   public static final float[] layoutFloats91 = new float[]{1.2F, 0.03F * DistortionParams.sizeScale};
   public static final float[] layoutFloats92 = new float[]{0.12F, 0.12F};
   public static final float[] layoutFloats93 = new float[]{0.1F, 0.1F};
   public static final float[] layoutFloats94 = new float[]{0.3F, 0.35F};
   /**
    * Static fields initialize in textual order, and Java rejects a forward reference to a field
    * declared later. layoutFloats60 must therefore stay above this line. The value is -0.9 + 0.47
    * = -0.43.
    */
   public static final float layoutScalar95 = layoutFloats60[0] + 0.47F;
   /**
    * This first column of three is spaced 0.325 apart from layoutScalar95. The x values are -0.43,
    * -0.105 (next line but one) and 0.22 (next line).
    */
   public static final float[] layoutFloats96 = new float[]{layoutScalar95 + 0.0F, 0.6F, -3.0F};
   public static final float[] layoutFloats97 = new float[]{layoutScalar95 + 0.65F, 0.6F, -3.0F};
   public static final float[] layoutFloats98 = new float[]{layoutScalar95 + 0.325F, 0.6F, -3.0F};
   /**
    * This depends on layoutFloats97 being declared above it. The value is 0.22 + 0.47 = 0.69, so
    * this second group starts 0.47 to the right of the first group's last column.
    */
   public static final float layoutScalar99 = layoutFloats97[0] + 0.47F;
   /**
    * The second group of columns sits at 0.69, 1.015 and 1.34, all at y 0.6.
    */
   public static final float[] layoutFloats100 = new float[]{layoutScalar99 + 0.0F, 0.6F, -3.0F};
   public static final float[] layoutFloats101 = new float[]{layoutScalar99 + 0.325F, 0.6F, -3.0F};
   public static final float[] layoutFloats102 = new float[]{layoutScalar99 + 0.65F, 0.6F, -3.0F};
   /**
    * This is offset 0.12 right of its column and raised to y 0.7. The x value is 1.015 + 0.12 =
    * 1.135.
    */
   public static final float[] layoutFloats103 = new float[]{layoutScalar99 + 0.325F + 0.12F, 0.70000005F, -3.0F};
   /**
    * The x value is 1.34 + 0.12 = 1.46, 0.12 right of the third column of the second group.
    */
   public static final float[] layoutFloats104 = new float[]{layoutScalar99 + 0.65F + 0.12F, 0.70000005F, -3.0F};
   /**
    * This lower row repeats both column groups at y 0.4. The x values are -0.43, 1.015 and so on,
    * matching the row at y 0.6 above.
    */
   public static final float[] layoutFloats105 = new float[]{layoutScalar95 + 0.0F, 0.40000004F, -3.0F};
   public static final float[] layoutFloats106 = new float[]{layoutScalar95 + 0.65F, 0.40000004F, -3.0F};
   public static final float[] layoutFloats107 = new float[]{layoutScalar95 + 0.325F, 0.40000004F, -3.0F};
   public static final float[] layoutFloats108 = new float[]{layoutScalar99 + 0.0F, 0.40000004F, -3.0F};
   public static final float[] layoutFloats109 = new float[]{layoutScalar99 + 0.325F, 0.40000004F, -3.0F};
   public static final float[] layoutFloats110 = new float[]{layoutScalar99 + 0.65F, 0.40000004F, -3.0F};
   public static final float[] layoutFloats111 = new float[]{0.0F, -0.8F, -3.0F};
   /**
    * This copies the x of layoutFloats60 (-0.9), so the row below shares its left edge.
    */
   public static final float layoutScalar112 = layoutFloats60[0];
   /**
    * The five entries are spaced 0.4 apart. The x values are -0.9, -0.5, -0.1, 0.3 and 0.7, all at
    * y -0.5.
    */
   public static final float[] layoutFloats113 = new float[]{layoutScalar112 + 0.0F, -0.5F, -3.0F};
   public static final float[] layoutFloats114 = new float[]{layoutScalar112 + 0.4F, -0.5F, -3.0F};
   public static final float[] layoutFloats115 = new float[]{layoutScalar112 + 0.8F, -0.5F, -3.0F};
   public static final float[] layoutFloats116 = new float[]{layoutScalar112 + 1.2F, -0.5F, -3.0F};
   public static final float[] layoutFloats117 = new float[]{layoutScalar112 + 1.6F, -0.5F, -3.0F};
   /**
    * This holds three values rather than a {width, height} or {x, y, z} pair in the same sense.
    */
   public static final float[] layoutFloats118 = new float[]{0.35F, 0.05F, -3.0F};
   public static final float[] layoutFloats119 = new float[]{-0.73F, 0.05F, -3.0F};
   public static final float[] layoutFloats120 = new float[]{-0.3F, 0.05F, -3.0F};
   public static final float[] layoutFloats121 = new float[]{1.0F, 0.05F, -3.0F};
   public static final float[] layoutFloats122 = new float[]{0.12F, 0.1F};
   public static final float[] layoutFloats123 = new float[]{0.2F, 0.1F};
   public static final float[] layoutFloats124 = new float[]{9.6F, 0.2F};
   /**
    * The height here is larger than the width, unlike most sizes in this file.
    */
   public static final float[] layoutFloats125 = new float[]{0.3F, 0.6F, 1.2F};
   public static final float[] layoutFloats126 = new float[]{0.18F, 0.24F, 0.28F};
   public static final float[] layoutFloats127 = new float[]{0.27F, 0.205F};
   public static final float[] layoutFloats128 = new float[]{15.0F, 0.1F};
   public static final float[] layoutFloats129 = new float[]{1.0F, 1.0F};
   public static final float[] layoutFloats130 = new float[]{0.23F, 0.27F};
   public static final float[] layoutFloats131 = new float[]{0.55F, 0.1F};
   public static final float[] layoutFloats132 = new float[]{0.4F, 10.0F};
   public static final float[] layoutFloats133 = new float[]{15.0F, 1.0F};
   public static final float[] layoutFloats134 = new float[]{0.4F, 0.4F};
   public static final float[] layoutFloats135 = new float[]{2.64F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats136 = new float[]{2.5F, 0.3F};
   public static final float[] layoutFloats137 = new float[]{0.0F, 0.23F, -4.5F};
   public static final float[] layoutFloats138 = new float[]{-0.45F, 0.6F, -3.0F};
   public static final float[] layoutFloats139 = new float[]{-0.45F, 0.4F, -3.0F};
   public static final float[] layoutFloats140 = new float[]{-0.9F, -0.1F, -3.0F};
   public static final float[] layoutFloats141 = new float[]{-0.9F, -0.31F, -3.0F};
   public static final float[] layoutFloats142 = new float[]{0.0F, -0.6F, -3.0F};
   public static final float[] layoutFloats143 = new float[]{0.0F, -0.8F, -3.0F};
   public static final float[] layoutFloats144 = new float[]{1.5F, 1.0F, -3.0F};
   public static final float[] layoutFloats145 = new float[]{1.5F, 0.8F, -3.0F};
   public static final float[] layoutFloats146 = new float[]{-0.2F, 0.25F, 0.7F};
   public static final float[] layoutFloats147 = new float[]{0.5F, 1.0F, 1.5F};
   public static final float[] layoutFloats148 = new float[]{0.0F, 0.6F, -3.0F};
   public static final float[] layoutFloats149 = new float[]{0.35F, 0.6F, -3.0F};
   public static final float[] layoutFloats150 = new float[]{0.36F, 0.4F, -3.0F};
   public static final float[] layoutFloats151 = new float[]{-0.53F, 0.0F, -3.0F};
   public static final float[] layoutFloats152 = new float[]{-0.4F, 0.0F, -3.0F};
   public static final float[] layoutFloats153 = new float[]{-1.1F, -0.95F, -3.0F};
   public static final float[] layoutFloats154 = new float[]{0.46F, 0.6F, -3.0F};
   public static final float[] layoutFloats155 = new float[]{-0.2F, -1.0F, -4.5F};
   public static final float[] layoutFloats156 = new float[]{-0.2F, -1.0F, -4.5F};
   public static final float[] layoutFloats157 = new float[]{-0.255F, -0.52F, -3.0F};
   public static final float[] layoutFloats158 = new float[]{0.3F, 5.0F};
   /**
    * This is the span between the two values of layoutFloats158: 5.0 - 0.3 = 4.7.
    */
   public static final float layoutScalar159 = layoutFloats158[1] - layoutFloats158[0];
   /**
    * The z value places this midway between distances 0.3 and 5.0 in front (negative z). It works
    * out as -4.7 / 2 - 0.3 = -2.65, which equals -(0.3 + 5.0) / 2.
    */
   public static final float[] layoutFloats160 = new float[]{0.0F, -0.5F, -layoutScalar159 / 2.0F - layoutFloats158[0]};
   public static final float[] layoutFloats161 = new float[]{3.24F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats162 = new float[]{3.24F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats163 = new float[]{3.24F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats164 = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   /**
    * The height is 0, so anything sized from these three fields has no vertical extent.
    */
   public static final float[] layoutFloats165 = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats166 = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats167 = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats168 = new float[]{4.5F, 0.034F};
   /**
    * The height scales with sizeScale, but the width stays fixed.
    */
   public static final float[] layoutFloats169 = new float[]{0.18F, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats170 = new float[]{0.2F, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats171 = new float[]{1.2F, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats172 = new float[]{0.15F, 0.0F};
   public static final float[] layoutFloats173 = new float[]{0.15F, 0.0F};
   public static final float[] layoutFloats174 = new float[]{0.4F, 0.0F};
   public static final float[] layoutFloats175 = new float[]{-0.8F, 1.3F, -3.0F};
   public static final float[] layoutFloats176 = new float[]{-0.8F, 0.0F, -3.0F};
   public static final float[] layoutFloats177 = new float[]{-0.7F, 0.6F, -3.0F};
   public static final float[] layoutFloats178 = new float[]{-1.2F, 1.0F, -3.0F};
   public static final float[] layoutFloats179 = new float[]{-1.2F, 0.8F, -3.0F};
   public static final float[] layoutFloats180 = new float[]{0.25F, -1.4F, -3.0F};
   public static final float[] layoutFloats181 = new float[]{-0.25F, -1.4F, -3.0F};
   public static final float[] layoutFloats182 = new float[]{0.25F, -1.6F, -3.0F};
   public static final float[] layoutFloats183 = new float[]{-0.25F, -1.6F, -3.0F};
   public static final float[] layoutFloats184 = new float[]{-0.8F, -0.2F, -3.0F};
   public static final float[] layoutFloats185 = new float[]{-0.8F, 1.1F, -3.0F};
   public static final float[] layoutFloats186 = new float[]{-0.8F, 0.4F, -3.0F};
   public static final float[] layoutFloats187 = new float[]{0.09F, 1.2F, -3.0F};
   public static final float[] layoutFloats188 = new float[]{0.09F, 0.5F, -3.0F};
   public static final float[] layoutFloats189 = new float[]{0.09F, -0.1F, -3.0F};
   public static final float[] layoutFloats190 = new float[]{0.0F, -1.3F, -4.5F};
   public static final float[] layoutFloats191 = new float[]{1.26F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats192 = new float[]{0.819F, 0.147F};
   public static final float[] layoutFloats193 = new float[]{-0.9F, 1.2375F, -3.0F};
   public static final float[] layoutFloats194 = new float[]{2.475F, 0.045F};
   public static final float[] layoutFloats195 = new float[]{0.0F, 1.18875F, -3.0F};
   public static final float[] layoutFloats196 = new float[]{2.325F * DistortionParams.sizeScale, 0.155F * DistortionParams.sizeScale};
   /**
    * This branches on sizeScale at class initialization. It gives 1.0 when sizeScale exceeds 1.0,
    * and 0.9 otherwise, including exactly 1.0.
    */
   public static final float layoutScalar197 = DistortionParams.sizeScale > 1.0F ? 1.0F : 0.9F;
   /**
    * x is -2.4 when sizeScale is above 1.0, else -2.2. The next line uses the same test, so both
    * entries share an x column.
    */
   public static final float[] layoutFloats198 = new float[]{DistortionParams.sizeScale > 1.0F ? -2.4F : -2.2F, 1.875F, -6.0F};
   public static final float[] layoutFloats199 = new float[]{DistortionParams.sizeScale > 1.0F ? -2.4F : -2.2F, 1.45F, -6.0F};
   /**
    * Unlike layoutFloats198 and layoutFloats199, these x values do not depend on sizeScale.
    */
   public static final float[] layoutFloats200 = new float[]{-1.8F, 1.875F, -6.0F};
   /**
    * These seven positions are mirrored in x about 0 (±8, ±4, ±2 and 0). Their depth grows with
    * distance from the centre, going from -7 to -9, -12 and -15, while y drops from -0.15 to -0.9.
    */
   public static final float[] layoutFloats201 = new float[]{-1.8F, 1.45F, -6.0F};
   public static final float[] layoutFloats202 = new float[]{6.2F, 0.26F};
   public static final float[] layoutFloats203 = new float[]{0.0F, 1.7F, -7.0F};
   public static final float[] layoutFloats204 = new float[]{-2.2F, 1.7F, -7.0F};
   public static final float[] layoutFloats205 = new float[]{1.0F, 1.0F, 1.0F};
   public static final float[] layoutFloats206 = new float[]{14.7F, 6.3F};
   public static final float[] layoutFloats207 = new float[]{0.0F, -2.31F, -7.0F};
   public static final float[] layoutFloats208 = new float[]{-8.0F, -0.9F, -15.0F};
   public static final float[] layoutFloats209 = new float[]{-4.0F, -0.7F, -12.0F};
   public static final float[] layoutFloats210 = new float[]{-2.0F, -0.4F, -9.0F};
   public static final float[] layoutFloats211 = new float[]{0.0F, -0.15F, -7.0F};
   public static final float[] layoutFloats212 = new float[]{2.0F, -0.4F, -9.0F};
   public static final float[] layoutFloats213 = new float[]{4.0F, -0.7F, -12.0F};
   public static final float[] layoutFloats214 = new float[]{8.0F, -0.9F, -15.0F};
   public static final float[] layoutFloats215 = new float[]{2.64F, 0.072F};
   public static final float[] layoutFloats216 = new float[]{2.328F * DistortionParams.sizeScale, 0.192F * DistortionParams.sizeScale};
   public static final float[] layoutFloats217 = new float[]{0.0F, -2.52F, -6.0F};
   public static final float[] layoutFloats218 = new float[]{0.0F, -2.76F, -6.0F};
   public static final float[] layoutFloats219 = new float[]{2.684F, 2.0F};
   public static final float[] layoutFloats220 = new float[]{5.865F * DistortionParams.sizeScale, 0.253F * DistortionParams.sizeScale};
   public static final float[] layoutFloats221 = new float[]{2.2F * DistortionParams.sizeScale, 0.16F * DistortionParams.sizeScale};
   public static final float[] layoutFloats222 = new float[]{2.2F * DistortionParams.sizeScale, 0.16F * DistortionParams.sizeScale};
   public static final float[] layoutFloats223 = new float[]{0.8F, 0.25F};
   public static final float[] layoutFloats224 = new float[]{4.83F * DistortionParams.sizeScale, 0.207F * DistortionParams.sizeScale};
   public static final float[] layoutFloats225 = new float[]{0.4F, 0.4F};
   /**
    * The z value 0.02 is positive, unlike the negative depths used by most positions here.
    */
   public static final float[] layoutFloats226 = new float[]{0.4F, 0.4F};
   /**
    * This holds the same values as layoutFloats233, while layoutFloats235 flips the sign of y.
    */
   public static final float[] layoutFloats227 = new float[]{0.4F, 0.4F};
   public static final float[] layoutFloats228 = new float[]{3.355F, 2.5F};
   public static final float[] layoutFloats229 = new float[]{2.7511F, 2.05F};
   public static final float[] layoutFloats230 = new float[]{2.684F, 2.0F};
   public static final float[] layoutFloats231 = new float[]{7.0F, 1.2F};
   public static final float[] layoutFloats232 = new float[]{3.8F * DistortionParams.sizeScale, 0.15F * DistortionParams.sizeScale};
   public static final float[] layoutFloats233 = new float[]{1.1F, -0.8F, 0.02F};
   public static final float[] layoutFloats234 = new float[]{1.1F, -0.8F, 0.02F};
   public static final float[] layoutFloats235 = new float[]{1.1F, 0.8F, 0.02F};
   public static final float[] layoutFloats236 = new float[]{0.0F, -2.2F, 0.0F};
   /**
    * These share y -2.32 and z -6.0, with x values of 0, ±1.5, -1.25 and 1.1.
    */
   public static final float[] layoutFloats237 = new float[]{2.64F, 0.19F * DistortionParams.sizeScale};
   public static final float[] layoutFloats238 = new float[]{0.56F, 0.56F};
   public static final float[] layoutFloats239 = new float[]{0.24F, 0.24F};
   public static final float[] layoutFloats240 = new float[]{5.04F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   public static final float[] layoutFloats241 = new float[]{0.672F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   /**
    * This is one of four corners, mirrored in x at ±0.48, with y at -0.12 and -0.52.
    */
   public static final float[] layoutFloats242 = new float[]{5.04F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   public static final float[] layoutFloats243 = new float[]{0.611F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   public static final float[] layoutFloats244 = new float[]{0.0F, -2.32F, -6.0F};
   public static final float[] layoutFloats245 = new float[]{1.5F, -2.32F, -6.0F};
   public static final float[] layoutFloats246 = new float[]{-1.5F, -2.32F, -6.0F};
   public static final float[] layoutFloats247 = new float[]{-1.25F, -2.32F, -6.0F};
   public static final float[] layoutFloats248 = new float[]{1.1F, -2.32F, -6.0F};
   public static final float[] layoutFloats249 = new float[]{0.48F, -0.12F, -6.0F};
   public static final float[] layoutFloats250 = new float[]{-0.48F, -0.12F, -6.0F};
   public static final float[] layoutFloats251 = new float[]{0.48F, -0.52F, -6.0F};
   public static final float[] layoutFloats252 = new float[]{-0.48F, -0.52F, -6.0F};
   public static final float[] layoutFloats253 = new float[]{0.0F, 0.48F, -6.0F};
   public static final float[] layoutFloats254 = new float[]{10.0F, 10.0F};
   public static final float[] layoutFloats255 = new float[]{32.0F * DistortionParams.sizeScale, 1.5F * DistortionParams.sizeScale};
   public static final float[] layoutFloats256 = new float[]{0.0F, 1.5F, -50.0F};
   public static final float[] layoutFloats257 = new float[]{0.0F, -5.0F, -50.0F};
   public static final float[] layoutFloats258 = new float[]{4.0F, 4.0F};
   public static final float[] layoutFloats259 = new float[]{8.0F * DistortionParams.sizeScale, 1.2F * DistortionParams.sizeScale};
   public static final float[] layoutFloats260 = new float[]{40.0F, 8.0F};
   public static final float[] layoutFloats261 = new float[]{0.0F, -9.0F, -50.0F};
   /**
    * This is a 3x2 grid with x at -0.6, 0 and 0.6, and y at 0.56 and 0.35.
    */
   public static final float[] layoutFloats262 = new float[]{0.0F, -12.0F, -50.0F};
   public static final float[] layoutFloats263 = new float[]{0.0F, -12.0F, -50.0F};
   public static final float[] layoutFloats264 = new float[]{0.0F, -15.0F, -50.0F};
   public static final float[] layoutFloats265 = new float[]{0.0F, -7.0F, -50.0F};
   public static final float[] layoutFloats266 = new float[]{0.0F, -16.5F, -50.0F};
   public static final float[] layoutFloats267 = new float[]{0.0F, 0.6F, -3.0F};
   public static final float[] layoutFloats268 = new float[]{0.0F, 0.4F, -3.0F};
   public static final float[] layoutFloats269 = new float[]{-0.6F, 0.56F, -3.0F};
   public static final float[] layoutFloats270 = new float[]{-0.6F, 0.35F, -3.0F};
   public static final float[] layoutFloats271 = new float[]{0.0F, 0.56F, -3.0F};
   /**
    * The width is 11.76 * sizeScale, and the height reuses the doubled scaled height of
    * layoutFloats15, which is 0.168 * sizeScale.
    */
   public static final float[] layoutFloats272 = new float[]{0.0F, 0.35F, -3.0F};
   public static final float[] layoutFloats273 = new float[]{0.6F, 0.56F, -3.0F};
   public static final float[] layoutFloats274 = new float[]{0.6F, 0.35F, -3.0F};
   public static final float[] layoutFloats275 = new float[]{0.528F, 0.216F};
   public static final float[] layoutFloats276 = new float[]{0.0F, 0.144F, -6.0F};
   public static final float[] layoutFloats277 = new float[]{0.56F, 0.56F};
   /**
    * This doubles layoutFloats15, which already includes sizeScale, so the scale is applied once
    * and not squared. It works out as 0.6 * 2 = 1.2 and 0.084 * 2 = 0.168, each times sizeScale.
    * layoutFloats15 must stay declared above.
    */
   public static final float[] layoutFloats278 = new float[]{layoutFloats15[0] * 2.0F, layoutFloats15[1] * 2.0F};
   /**
    * Only the width carries a separate sizeScale factor here. The height reuses layoutFloats15[1]
    * * 2, which already contains sizeScale once, giving 0.168 * sizeScale.
    */
   public static final float[] layoutFloats279 = new float[]{11.76F * DistortionParams.sizeScale, layoutFloats15[1] * 2.0F};
   public static final float[] layoutFloats280 = new float[]{14.4F * DistortionParams.sizeScale, 0.216F * DistortionParams.sizeScale};
   public static final float[] layoutFloats281 = new float[]{0.0F, -1.44F, -6.0F};
   public static final float[] layoutFloats282 = new float[]{0.0F, -1.86F, -6.0F};
   public static final float[] layoutFloats283 = new float[]{0.0F, -0.48F, -6.0F};
   public static final float[] layoutFloats284 = new float[]{0.0F, -0.18F, -6.0F};
   public static final float[] layoutFloats285 = new float[]{1.8F, 1.2F};
   public static final float[] layoutFloats286 = new float[]{0.0F, 0.84F, -6.0F};
   public static final float[] layoutFloats287 = new float[]{0.276F, 0.24F};
   public static final float[] layoutFloats288 = new float[]{0.0F, 0.168F, -6.0F};
   /**
    * These are integer tables of different lengths, indexed by position. Reordering their elements
    * changes which value each index yields.
    */
   public static final int[] layoutInts289 = new int[]{42, 48, 672, 1200, 336, 63, 1050, 168, 1066, 1400, 1600, 3500, 36};
   public static final int[] layoutInts290 = new int[]{22, 1600, 18};
   public static final int[] layoutInts291 = new int[]{22, 1400, 18};
   public static final int[] layoutInts292 = new int[]{22, 1600, 18};
   public static final int[] layoutInts293 = new int[]{25, 30, 1600};
}
