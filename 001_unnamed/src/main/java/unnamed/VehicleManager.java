package unnamed;

import com.taltavik.game.Class_273;
import com.taltavik.game.Class_3b7;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

public final class VehicleManager {
   Vector objects = new Vector();
   public static Class_9a6 car1Model;
   public static Class_9a6 car2Model;
   public static Class_9a6 suv1Model;
   public static Class_9a6 suv2Model;
   public static Class_9a6 suv3Model;
   public static Class_9a6 suv4Model;
   public static Class_9a6 truckModel;
   public static Class_9a6 treeModel;
   public static Class_9a6 lightsModel;
   public static Class_9a6 lightsModel2;
   public static Class_9a6 lightsModel3;
   public static Class_9a6 coinModel;
   public static Class_9a6 aidModel;
   public static Class_9a6 magnetModel;
   public static Class_9a6 copCarModel;
   public static Class_9a6 playerModel;
   public static Class_9a6 roadTexture;
   public static Class_9a6 nitrousModel;
   public static byte[] yellowBytes;
   public static byte[] pinkBytes;
   public static byte[] redBytes;
   public static byte[] blueBytes;
   public static byte[] copCarBytes1;
   public static byte[] copCarBytes2;

   /**
    * Loads every shared model and colour buffer into the static fields. All later users read them
    * from here, and release() drops them again.
    */
   VehicleManager() {
      // With var_952 set, the shadow image sits in Class_273.var_d0 only while the models below
      // are built. It is cleared again after the player model.
      if (Class_732.var_952) {
         Class_273.var_d0 = new Class_273("/textures/shadow.png");
         Class_273.var_49 = true;
      }

      String[] textures = new String[]{"/textures/car1/blue", "/textures/car1/red", "/textures/car1/white", "/textures/car1/yellow"};
      car1Model = new CarModel(textures);
      // Class_155.var_593 is raised step by step between loads, from 20 up to 90 at the end.
      Class_155.var_593 = 20;
      textures = new String[]{"/textures/car2/red", "/textures/car2/white"};
      car2Model = new Class_371(textures);
      Class_155.var_593 = 30;
      textures = new String[]{"/textures/suv1/blue"};
      suv1Model = new Class_8a0(textures);
      Class_155.var_593 = 35;
      textures = new String[]{"/textures/suv2/silver"};
      suv2Model = new Class_46c(textures);
      textures = new String[]{"/textures/suv3/gold"};
      suv3Model = new Class_c7(textures);
      textures = new String[]{"/textures/suv4/green"};
      suv4Model = new Class_a23(textures);
      Class_155.var_593 = 40;
      textures = new String[]{"/textures/truck/white"};
      truckModel = new TruckModel(textures);
      // This is applied on top of the 0.65 the truck model already uses, so the result is about
      // 1.495 times the raw mesh size.
      truckModel.var_160 = MathUtil.scale(2.3F, truckModel.var_160);
      // Tree and light scenery is skipped when var_453 is set, and those fields then keep whatever
      // they held before.
      if (!Class_732.var_e.var_453) {
         String[] sceneryTextures = new String[]{"/textures/tree.png"};
         treeModel = new Class_818(sceneryTextures);
         Class_155.var_593 = 50;
         sceneryTextures = new String[]{"/textures/objects/lights.png"};
         lightsModel = new Class_4e1(sceneryTextures);
         lightsModel2 = new Class_c3d(sceneryTextures);
      }

      String[] objectTextures = new String[]{"/textures/objects/lights.png"};
      lightsModel3 = new Class_219(objectTextures);
      objectTextures = new String[]{"/textures/coin.png"};
      coinModel = new Class_97(objectTextures);
      // The same flag picks the coin's Z scale: 1.0 with var_453 set, 0.8 without.
      if (Class_732.var_e.var_453) {
         coinModel.var_160 = MathUtil.scale3(0.4F, 0.4F, 1.0F, coinModel.var_160);
      } else {
         coinModel.var_160 = MathUtil.scale3(0.4F, 0.4F, 0.8F, coinModel.var_160);
      }

      Class_155.var_593 = 55;
      objectTextures = new String[]{"/textures/objects/aid.png"};
      aidModel = new Class_741(objectTextures);
      aidModel.var_160 = MathUtil.scale(0.3F, aidModel.var_160);
      objectTextures = new String[]{"/textures/objects/magnet.png"};
      Class_155.var_593 = 60;
      magnetModel = new Class_f9(objectTextures);
      magnetModel.var_160 = MathUtil.scale(0.3F, magnetModel.var_160);
      objectTextures = new String[]{"/textures/cop_car.png"};
      copCarModel = new Class_7b3(objectTextures);
      copCarModel.var_160 = MathUtil.scale(0.8F, copCarModel.var_160);
      Class_155.var_593 = 65;
      // If var_8fc matches none of these four names, playerModel keeps its previous value.
      if (Class_155.var_8fc.equals("taxi")) {
         String[] playerTextures = new String[]{"/textures/player/taxi.png"};
         playerModel = new Class_272(playerTextures);
      } else if (Class_155.var_8fc.equals("car")) {
         String[] playerTextures = new String[]{"/textures/player/car.png"};
         playerModel = new Class_37f(playerTextures);
      } else if (Class_155.var_8fc.equals("truck")) {
         String[] playerTextures = new String[]{"/textures/player/truck.png"};
         playerModel = new Class_787(playerTextures);
      } else if (Class_155.var_8fc.equals("bike")) {
         String[] playerTextures = new String[]{"/textures/player/bike.png"};
         playerModel = new Class_b4d(playerTextures);
      }

      if (Class_732.var_952) {
         Class_273.var_d0 = null;
         Class_273.var_49 = false;
      }

      Class_155.var_593 = 75;
      if (!Class_792.var_78.var_453) {
         String[] roadTextures = new String[]{"/textures/road_texture1.png"};
         roadTexture = new Class_873(roadTextures);
      }

      String[] nitrousTextures = new String[]{"/textures/objects/nitrous.png", "/textures/objects/nitrous2.png", "/textures/objects/nitrous3.png"};
      nitrousModel = new Class_aea(nitrousTextures);
      Class_155.var_593 = 85;
      yellowBytes = Class_273.sub_1e7(new Class_273("/textures/yellow.png"));
      pinkBytes = Class_273.sub_1e7(new Class_273("/textures/pink.png"));
      redBytes = Class_273.sub_1e7(new Class_273("/textures/red.png"));
      blueBytes = Class_273.sub_1e7(new Class_273("/textures/blue.png"));
      // Both buffers come from the same cop car image and differ only in the first argument, 45
      // against 27.
      copCarBytes1 = Class_273.sub_1e7(Class_3b7.sub_1b6(new Class_273("/textures/cop_car.png"), 45, 2, 8, 3));
      copCarBytes2 = Class_273.sub_1e7(Class_3b7.sub_1b6(new Class_273("/textures/cop_car.png"), 27, 2, 8, 3));
      Class_155.var_593 = 90;
   }

   /**
    * Drops every static reference so the memory can be reclaimed. A new VehicleManager must be
    * built before any of these models is used again.
    */
   public static void release() {
      playerModel = null;
      nitrousModel = null;
      magnetModel = null;
      copCarModel = null;
      aidModel = null;
      lightsModel3 = null;
      coinModel = null;
      lightsModel2 = null;
      lightsModel = null;
      treeModel = null;
      roadTexture = null;
      truckModel = null;
      suv4Model = null;
      suv3Model = null;
      suv2Model = null;
      suv1Model = null;
      car2Model = null;
      car1Model = null;
      copCarBytes2 = null;
      copCarBytes1 = null;
      blueBytes = null;
      redBytes = null;
      pinkBytes = null;
      yellowBytes = null;
   }

   public final void add(Class_3b2 object) {
      this.objects.addElement(object);
   }

   public final void update() {
      for(int i = 0; i < this.objects.size(); ++i) {
         Class_3b2 object = (Class_3b2)this.objects.elementAt(i);
         // Removing an element shifts the later ones down, so i is stepped back to avoid skipping
         // the next element.
         if (object.sub_40()) {
            // The counter only drops for type 226 or 225. Once it is at or below zero, every such
            // removal fires 302, and also 300 when var_545 is false.
            if ((object.var_121 == 226 || object.var_121 == 225) && --Class_732.var_985 <= 0) {
               Class_a19.sub_10d(EventIds.ID_302);
               if (!Class_732.var_e.var_545) {
                  Class_a19.sub_f8(EventIds.ID_300);
               }
            }

            this.objects.removeElement(object);
            --i;
         }
      }

   }

   public final void render(Graphics3D graphics) {
      for(int i = 0; i < this.objects.size(); ++i) {
         Class_3b2 object = (Class_3b2)this.objects.elementAt(i);
         // Objects are drawn in list order, each with its own transform.
         graphics.render(object.var_fc, object.var_5f);
      }

   }

   // True if an active object in the given lane overlaps the vehicle along Z
   final boolean isLaneOccupied(int lane, Class_3b2 vehicle) {
      for(int i = 0; i < this.objects.size(); ++i) {
         Class_3b2 other = (Class_3b2)this.objects.elementAt(i);
         // A match on either lane field counts, and objects with var_113 false are ignored.
         if ((other.var_317 == lane || other.var_325 == lane) && other.var_113) {
            float otherStart = MathUtil.getZ(other.var_5f) - other.var_c.var_160[2] / 2.0F;
            float otherEnd = MathUtil.getZ(other.var_5f) + other.var_c.var_160[2] / 2.0F;
            float vehicleStart = MathUtil.getZ(vehicle.var_5f) - vehicle.var_c.var_160[2] / 2.0F;
            float vehicleEnd = MathUtil.getZ(vehicle.var_5f) + vehicle.var_c.var_160[2] / 2.0F;
            // Extents are inclusive. An object at Z 10 with length 4 spans 8 to 12, so a vehicle
            // spanning 11 to 15 counts as overlapping.
            if (vehicleStart >= otherStart && vehicleStart <= otherEnd || vehicleEnd >= otherStart && vehicleEnd <= otherEnd) {
               return true;
            }
         }
      }

      return false;
   }

   // Returns var_b0 of an active object in the same lane that is within maxGap of the vehicle, or -1
   final float getAheadValue(Class_3b2 vehicle, float maxGap) {
      // Only the vehicle's var_317 lane is used, while the other object may match on either of its
      // lane fields.
      int lane = vehicle.var_317;

      for(int i = 0; i < this.objects.size(); ++i) {
         Class_3b2 other = (Class_3b2)this.objects.elementAt(i);
         if (other.var_317 == lane || other.var_325 == lane) {
            if (other.var_113) {
               float otherEnd = MathUtil.getZ(other.var_5f) + other.var_c.var_160[2] / 2.0F;
               float vehicleStart = MathUtil.getZ(vehicle.var_5f) - vehicle.var_c.var_160[2] / 2.0F;
               // Objects reaching past the vehicle's low-Z end are skipped, so only ones lying
               // wholly below it along Z are considered.
               if (otherEnd > vehicleStart) {
                  continue;
               }

               float gap;
               // The first match in list order wins, not the closest. With vehicle start 20 and
               // other end 15 the gap is 5, which matches for maxGap 6 but not for 5.
               if ((gap = vehicleStart - otherEnd) < maxGap) {
                  return other.var_b0;
               }
            }
         }
      }

      return -1.0F;
   }
}
