/*
 * Boxed integer constants used as sound keys; VehicleManager pauses ID_302 and resumes ID_300.
 */
package unnamed;

public interface EventIds {
   Integer ID_300 = new Integer(300);
   Integer ID_301 = new Integer(301);
   Integer ID_302 = new Integer(302);
   Integer ID_303 = new Integer(303);
   Integer ID_304 = new Integer(304);
   Integer ID_305 = new Integer(305);
   Integer ID_306 = new Integer(306);
}
