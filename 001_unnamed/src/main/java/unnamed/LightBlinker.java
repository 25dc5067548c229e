/*
 * A background thread calls DeviceControl.setLights(0, 100) every ten seconds. start sets the flag
 * and spawns the thread, and stop clears the flag, so the loop ends after its current sleep.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

// Keeps the device backlight on while running
public class LightBlinker extends BacklightKeeper implements Runnable {
   /**
    * Volatile so the looping thread sees the write made by stop on another thread.
    */
   private volatile boolean running = false;

   public LightBlinker() {
   }

   public void run() {
      while(this.running) {
         DeviceControl.setLights(0, 100);

         try {
            Thread.sleep(10000L);
         } catch (Exception e) {
         }
      }

   }

   public final void start() {
      this.running = true;
      (new Thread(this)).start();
   }

   public final void stop() {
      this.running = false;
   }
}
