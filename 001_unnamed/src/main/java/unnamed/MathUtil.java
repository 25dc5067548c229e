/*
 * Scales three-element vectors, moves and rotates an M3G Transform through its 4x4 matrix, and
 * rescales packed short vertex data. Each Transform method reads the matrix into a fresh 16-float
 * array, changes entries and writes it back with set. Entries 3, 7 and 11 hold the X, Y and Z
 * translation. The short-array methods walk XYZ triples and return new arrays, leaving the input
 * unchanged.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class MathUtil {
   /**
    * Only the first three entries are read, so values needs at least three. Factor 2 on {1, 2, 3}
    * gives {2, 4, 6}.
    */
   public static float[] scale(float factor, float[] values) {
      float[] result = new float[3];
      result[0] = values[0] * factor;
      result[1] = values[1] * factor;
      result[2] = values[2] * factor;
      return result;
   }

   /**
    * Each axis has its own factor, so 0.4, 0.4, 1 on {10, 5, 2} gives {4, 2, 2}.
    */
   public static float[] scale3(float factorX, float factorY, float factorZ, float[] values) {
      float[] result = new float[3];
      result[0] = values[0] * factorX;
      result[1] = values[1] * factorY;
      result[2] = values[2] * factorZ;
      return result;
   }

   /**
    * Reads the X translation from matrix entry 3.
    */
   public static float getX(Transform transform) {
      float[] matrix = new float[16];
      transform.get(matrix);
      return matrix[3];
   }

   /**
    * Reads the Z translation from matrix entry 11.
    */
   public static float getZ(Transform transform) {
      float[] matrix = new float[16];
      transform.get(matrix);
      return matrix[11];
   }

   // Rotates around each axis in place, keeping the translation
   public static void rotate(Transform transform, float angleX, float angleY, float angleZ) {
      float x;
      float y;
      float z;
      float[] matrix;
      // Axes are applied in X, Y, Z order, each post-multiplied onto the result of the previous
      // one. A zero angle skips its axis entirely. Angles are in degrees, as M3G postRotate takes
      // them.
      if (angleX != 0.0F) {
         matrix = new float[16];
         transform.get(matrix);
         x = matrix[3];
         y = matrix[7];
         z = matrix[11];
         // The translation is cleared before postRotate and written back after it, so the saved X,
         // Y and Z come out unchanged.
         matrix[3] = 0.0F;
         matrix[7] = 0.0F;
         matrix[11] = 0.0F;
         transform.set(matrix);
         transform.postRotate(angleX, 1.0F, 0.0F, 0.0F);
         transform.get(matrix);
         matrix[3] = x;
         matrix[7] = y;
         matrix[11] = z;
         transform.set(matrix);
      }

      if (angleY != 0.0F) {
         matrix = new float[16];
         transform.get(matrix);
         x = matrix[3];
         y = matrix[7];
         z = matrix[11];
         matrix[3] = 0.0F;
         matrix[7] = 0.0F;
         matrix[11] = 0.0F;
         transform.set(matrix);
         transform.postRotate(angleY, 0.0F, 1.0F, 0.0F);
         transform.get(matrix);
         matrix[3] = x;
         matrix[7] = y;
         matrix[11] = z;
         transform.set(matrix);
      }

      if (angleZ != 0.0F) {
         matrix = new float[16];
         transform.get(matrix);
         x = matrix[3];
         y = matrix[7];
         z = matrix[11];
         matrix[3] = 0.0F;
         matrix[7] = 0.0F;
         matrix[11] = 0.0F;
         transform.set(matrix);
         transform.postRotate(angleZ, 0.0F, 0.0F, 1.0F);
         transform.get(matrix);
         matrix[3] = x;
         matrix[7] = y;
         matrix[11] = z;
         transform.set(matrix);
      }

   }

   /**
    * Adds directly to the translation entries, so the offsets move along world axes whatever the
    * current rotation. Each nonzero axis does its own get and set.
    */
   public static void translate(Transform transform, float dx, float dy, float dz) {
      float[] matrix;
      if (dx != 0.0F) {
         matrix = new float[16];
         transform.get(matrix);
         matrix[3] += dx;
         transform.set(matrix);
      }

      if (dy != 0.0F) {
         matrix = new float[16];
         transform.get(matrix);
         matrix[7] += dy;
         transform.set(matrix);
      }

      if (dz != 0.0F) {
         matrix = new float[16];
         transform.get(matrix);
         matrix[11] += dz;
         transform.set(matrix);
      }

   }

   /**
    * Overwrites the X translation and keeps rotation and the other axes.
    */
   public static void setX(Transform transform, float x) {
      float[] matrix = new float[16];
      transform.get(matrix);
      matrix[3] = x;
      transform.set(matrix);
   }

   /**
    * Overwrites the Z translation and keeps rotation and the other axes.
    */
   public static void setZ(Transform transform, float z) {
      float[] matrix = new float[16];
      transform.get(matrix);
      matrix[11] = z;
      transform.set(matrix);
   }

   public static short[] scaleShorts(short[] values, float factor) {
      short[] result = new short[values.length];

      for(int i = 0; i < values.length; ++i) {
         // The cast truncates toward zero, so 7 * 0.65 = 4.55 gives 4 and -7 gives -4. Results
         // beyond the short range wrap.
         result[i] = (short)(values[i] * factor);
      }

      return result;
   }

   /**
    * Values are XYZ triples. A length that is not a multiple of three makes the last pass index
    * past the end and throw ArrayIndexOutOfBoundsException.
    */
   public static short[] scaleShortsXYZ(short[] values, float factorX, float factorY, float factorZ) {
      short[] result = new short[values.length];

      for(int i = 0; i < values.length; i += 3) {
         result[i] = (short)(values[i] * factorX);
         result[i + 1] = (short)(values[i + 1] * factorY);
         result[i + 2] = (short)(values[i + 2] * factorZ);
      }

      return result;
   }

   /**
    * Uses the same triple layout and length rule as scaleShortsXYZ. Each sum is truncated toward
    * zero by the cast.
    */
   public static short[] offsetShorts(short[] values, float offsetX, float offsetY, float offsetZ) {
      short[] result = new short[values.length];

      for(int i = 0; i < values.length; i += 3) {
         result[i] = (short)(values[i] + offsetX * 255.0F);
         // Offsets are in units of 255, added without clamping. For example, offsetY 0.5 turns 100
         // into 227 after truncating 227.5.
         result[i + 1] = (short)(values[i + 1] + offsetY * 255.0F);
         result[i + 2] = (short)(values[i + 2] + offsetZ * 255.0F);
      }

      return result;
   }
}
