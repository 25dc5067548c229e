package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.ObjectTable;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

public final class VehicleManager {
   Vector objects = new Vector();
   public static ModelBase car1Model;
   public static ModelBase car2Model;
   public static ModelBase suv1Model;
   public static ModelBase suv2Model;
   public static ModelBase suv3Model;
   public static ModelBase suv4Model;
   public static ModelBase truckModel;
   public static ModelBase treeModel;
   public static ModelBase globeLightModel;
   public static ModelBase streetLightModel;
   public static ModelBase signalModel;
   public static ModelBase coinModel;
   public static ModelBase aidModel;
   public static ModelBase magnetModel;
   public static ModelBase copCarModel;
   public static ModelBase playerModel;
   public static ModelBase roadModel;
   public static ModelBase nitrousModel;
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
      // With bonusRoad set, the shadow image sits in Bitmap.tintSource only while the models below
      // are built. It is cleared again after the player model.
      if (RaceGame.bonusRoad) {
         Bitmap.tintSource = new Bitmap("/textures/shadow.png");
         Bitmap.tintEnabled = true;
      }

      String[] textures = new String[]{"/textures/car1/blue", "/textures/car1/red", "/textures/car1/white", "/textures/car1/yellow"};
      car1Model = new CarModel(textures);
      // GameController.tipProgress is raised step by step between loads, from 20 up to 90 at the end.
      GameController.tipProgress = 20;
      textures = new String[]{"/textures/car2/red", "/textures/car2/white"};
      car2Model = new Car2Model(textures);
      GameController.tipProgress = 30;
      textures = new String[]{"/textures/suv1/blue"};
      suv1Model = new Suv1Model(textures);
      GameController.tipProgress = 35;
      textures = new String[]{"/textures/suv2/silver"};
      suv2Model = new SuvModel(textures);
      textures = new String[]{"/textures/suv3/gold"};
      suv3Model = new Suv3Model(textures);
      textures = new String[]{"/textures/suv4/green"};
      suv4Model = new Suv4Model(textures);
      GameController.tipProgress = 40;
      textures = new String[]{"/textures/truck/white"};
      truckModel = new TruckModel(textures);
      // This is applied on top of the 0.65 the truck model already uses, so the result is about
      // 1.495 times the raw mesh size.
      truckModel.vertices = MathUtil.scale(2.3F, truckModel.vertices);
      // Tree and light scenery is skipped when slowDevice is set, and those fields then keep whatever
      // they held before.
      if (!RaceGame.context.slowDevice) {
         String[] sceneryTextures = new String[]{"/textures/tree.png"};
         treeModel = new TreeModel(sceneryTextures);
         GameController.tipProgress = 50;
         sceneryTextures = new String[]{"/textures/objects/lights.png"};
         globeLightModel = new GlobeLightModel(sceneryTextures);
         streetLightModel = new StreetLightModel(sceneryTextures);
      }

      String[] objectTextures = new String[]{"/textures/objects/lights.png"};
      signalModel = new SignalModel(objectTextures);
      objectTextures = new String[]{"/textures/coin.png"};
      coinModel = new CoinModel(objectTextures);
      // The same flag picks the coin's Z scale: 1.0 with slowDevice set, 0.8 without.
      if (RaceGame.context.slowDevice) {
         coinModel.vertices = MathUtil.scale3(0.4F, 0.4F, 1.0F, coinModel.vertices);
      } else {
         coinModel.vertices = MathUtil.scale3(0.4F, 0.4F, 0.8F, coinModel.vertices);
      }

      GameController.tipProgress = 55;
      objectTextures = new String[]{"/textures/objects/aid.png"};
      aidModel = new FirstAidModel(objectTextures);
      aidModel.vertices = MathUtil.scale(0.3F, aidModel.vertices);
      objectTextures = new String[]{"/textures/objects/magnet.png"};
      GameController.tipProgress = 60;
      magnetModel = new MagnetModel(objectTextures);
      magnetModel.vertices = MathUtil.scale(0.3F, magnetModel.vertices);
      objectTextures = new String[]{"/textures/cop_car.png"};
      copCarModel = new CopCarModel(objectTextures);
      copCarModel.vertices = MathUtil.scale(0.8F, copCarModel.vertices);
      GameController.tipProgress = 65;
      // If selectedVehicle matches none of these four names, playerModel keeps its previous value.
      if (GameController.selectedVehicle.equals("taxi")) {
         String[] playerTextures = new String[]{"/textures/player/taxi.png"};
         playerModel = new PlayerTaxiModel(playerTextures);
      } else if (GameController.selectedVehicle.equals("car")) {
         String[] playerTextures = new String[]{"/textures/player/car.png"};
         playerModel = new PlayerCarModel(playerTextures);
      } else if (GameController.selectedVehicle.equals("truck")) {
         String[] playerTextures = new String[]{"/textures/player/truck.png"};
         playerModel = new PlayerTruckModel(playerTextures);
      } else if (GameController.selectedVehicle.equals("bike")) {
         String[] playerTextures = new String[]{"/textures/player/bike.png"};
         playerModel = new PlayerBikeModel(playerTextures);
      }

      if (RaceGame.bonusRoad) {
         Bitmap.tintSource = null;
         Bitmap.tintEnabled = false;
      }

      GameController.tipProgress = 75;
      if (!GameScreen.controller.slowDevice) {
         String[] roadTextures = new String[]{"/textures/road_texture1.png"};
         roadModel = new RoadModel(roadTextures);
      }

      String[] nitrousTextures = new String[]{"/textures/objects/nitrous.png", "/textures/objects/nitrous2.png", "/textures/objects/nitrous3.png"};
      nitrousModel = new NitrousModel(nitrousTextures);
      GameController.tipProgress = 85;
      yellowBytes = Bitmap.toRgbBytes(new Bitmap("/textures/yellow.png"));
      pinkBytes = Bitmap.toRgbBytes(new Bitmap("/textures/pink.png"));
      redBytes = Bitmap.toRgbBytes(new Bitmap("/textures/red.png"));
      blueBytes = Bitmap.toRgbBytes(new Bitmap("/textures/blue.png"));
      // Both buffers come from the same cop car image and differ only in the first argument, 45
      // against 27.
      copCarBytes1 = Bitmap.toRgbBytes(ObjectTable.crop(new Bitmap("/textures/cop_car.png"), 45, 2, 8, 3));
      copCarBytes2 = Bitmap.toRgbBytes(ObjectTable.crop(new Bitmap("/textures/cop_car.png"), 27, 2, 8, 3));
      GameController.tipProgress = 90;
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
      signalModel = null;
      coinModel = null;
      streetLightModel = null;
      globeLightModel = null;
      treeModel = null;
      roadModel = null;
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

   public final void add(Car object) {
      this.objects.addElement(object);
   }

   public final void update() {
      for(int i = 0; i < this.objects.size(); ++i) {
         Car object = (Car)this.objects.elementAt(i);
         // Removing an element shifts the later ones down, so i is stepped back to avoid skipping
         // the next element.
         if (object.step()) {
            // The counter only drops for kind 226 or 225. Once it is at or below zero, every such
            // removal pauses the siren (302) and, without supportsMixing, resumes the run sound (300).
            if ((object.kind == 226 || object.kind == 225) && --RaceGame.copCount <= 0) {
               SoundManager.pauseSound(EventIds.ID_302);
               if (!RaceGame.context.supportsMixing) {
                  SoundManager.resumeSound(EventIds.ID_300);
               }
            }

            this.objects.removeElement(object);
            --i;
         }
      }

   }

   public final void render(Graphics3D graphics) {
      for(int i = 0; i < this.objects.size(); ++i) {
         Car object = (Car)this.objects.elementAt(i);
         // Objects are drawn in list order, each with its own transform.
         graphics.render(object.mesh, object.transform);
      }

   }

   // True if an active object in the given lane overlaps the vehicle along Z
   final boolean isLaneOccupied(int lane, Car vehicle) {
      for(int i = 0; i < this.objects.size(); ++i) {
         Car other = (Car)this.objects.elementAt(i);
         // A match on either lane field counts, and objects with active false are ignored.
         if ((other.lane == lane || other.targetLane == lane) && other.active) {
            float otherStart = MathUtil.getZ(other.transform) - other.type.vertices[2] / 2.0F;
            float otherEnd = MathUtil.getZ(other.transform) + other.type.vertices[2] / 2.0F;
            float vehicleStart = MathUtil.getZ(vehicle.transform) - vehicle.type.vertices[2] / 2.0F;
            float vehicleEnd = MathUtil.getZ(vehicle.transform) + vehicle.type.vertices[2] / 2.0F;
            // Extents are inclusive. An object at Z 10 with length 4 spans 8 to 12, so a vehicle
            // spanning 11 to 15 counts as overlapping.
            // A shorter object lying wholly within the vehicle's span counts as well.
            if (vehicleStart >= otherStart && vehicleStart <= otherEnd || vehicleEnd >= otherStart && vehicleEnd <= otherEnd
                  || otherStart >= vehicleStart && otherStart <= vehicleEnd) {
               return true;
            }
         }
      }

      return false;
   }

   // Returns the speed of an active object in the same lane that is within maxGap of the vehicle, or -1
   final float getSpeedAhead(Car vehicle, float maxGap) {
      // Only the vehicle's lane field is used, while the other object may match on either of its
      // lane fields.
      int lane = vehicle.lane;

      for(int i = 0; i < this.objects.size(); ++i) {
         Car other = (Car)this.objects.elementAt(i);
         if (other.lane == lane || other.targetLane == lane) {
            if (other.active) {
               float otherEnd = MathUtil.getZ(other.transform) + other.type.vertices[2] / 2.0F;
               float vehicleStart = MathUtil.getZ(vehicle.transform) - vehicle.type.vertices[2] / 2.0F;
               // Objects reaching past the vehicle's low-Z end are skipped, so only ones lying
               // wholly below it along Z are considered.
               if (otherEnd > vehicleStart) {
                  continue;
               }

               float gap;
               // The first match in list order wins, not the closest. With vehicle start 20 and
               // other end 15 the gap is 5, which matches for maxGap 6 but not for 5.
               if ((gap = vehicleStart - otherEnd) < maxGap) {
                  return other.speed;
               }
            }
         }
      }

      return -1.0F;
   }
}
