package unnamed;

import com.taltavik.game.DataLoader;
import com.taltavik.game.Utils;

/**
 * Walks a 4-lane event grid as position advances. Each cell's action fires once until the
 * triggered flags are reset.
 */
final class EventSchedule {

	private float scrollOffset;
	private float position;
	byte[][] eventGrid;
	/**
	 * Static and reallocated by every constructor, so all instances share the most recent array.
	 */
	static boolean[][] triggered;
	
	EventSchedule()
	{
		triggered = new boolean[4][1000];
	}
	final boolean load(String FILENAME)
	{
		eventGrid = DataLoader.loadGrid(FILENAME,1000,4);
		
		for(int i=0;i<4;i++)
			for(int j=0;j<1000;j++)
				triggered[i][j] = false;
		
		// Multiplied by 10 so the start lands on a column boundary, since column = position / 10.
		if(RaceGame.game.startRequested == true)
    		position = 10*Utils.random(500);
		else
    		position = 0;
		scrollOffset = 0;
		
		return true;
	}
	final void update(float delta)
	{
		position+=delta;
		// Wrapping at 9990 keeps position/10 at most 998, provided update runs before fireEvents.
		// That keeps fireEvents' second column, ms+1, inside the 1000 columns. Flags are cleared
		// so events from column 420 onward fire again.
		if(position>=9990)
		{
			position = 4200;
			for(int i=0;i<4;i++)
				for(int j=0;j<1000;j++)
					triggered[i][j] = false;

		}
	}
	final void fireEvents() 
	{
		// Two columns are checked per lane per call. For example, position 1234.7 gives ms 123 and
		// checks columns 123 and 124.
		int down = (int) position;
		int up = (int) position + 10; 
		int lane=0;
		
		// lane indexes the arrays from 0, while laneNum is the 1-based lane passed to ItemSpawner.
		for(int laneNum = 1; laneNum <= 4; laneNum++) { // laneNum starts from 1
			
			int ms = (int) position/10;
			
			for(int event = down; event <= up; event+=10) {
				
				if(triggered[lane][ms]==true) 
				{ 
					//already triggered
				}
				else 
				{
					// A cell with no matching code is left unflagged and does nothing.
					if(eventGrid[lane][ms] == 1) 
					{
						// Each cell is flagged before acting, so it fires once until load or the
						// wrap clears the flags.
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 201); 
					} 
					else if(eventGrid[lane][ms] == 2) 
					{
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 202); 
					}
					else if(eventGrid[lane][ms] == 3)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 203);
					}
					else if(eventGrid[lane][ms] == 4)
					{ 
						triggered[lane][ms] = true;
						// This code always spawns in lane 3, whatever lane holds it.
						ItemSpawner.spawn(3, 204);
					}
					else if(eventGrid[lane][ms] == 5)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 205); 
					}else if(eventGrid[lane][ms] == 6)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 206); 
					}
					
					else if(eventGrid[lane][ms] == 7)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 207);
					}
					else if(eventGrid[lane][ms] == 8)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 208);
					}
					else if(eventGrid[lane][ms] == 9)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 209);
					}			
					
					else if(eventGrid[lane][ms] == 10)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 210); 
					}				
					else if(eventGrid[lane][ms] == 11)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 211);
					}
					
					else if(eventGrid[lane][ms] == 12)
					{ 
						triggered[lane][ms] = true;
						RaceGame.reverseMode = true;
					}else if(eventGrid[lane][ms] == 13)
					{ 
						triggered[lane][ms] = true;
						SoundManager.stopSound(EventIds.ID_302);
						SoundManager.load(EventIds.ID_306, 30, "/audio/chatter", 1); 
						SoundManager.resumeSound(EventIds.ID_306);     
					
					}else if(eventGrid[lane][ms] == 14)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 221); 
					}else if(eventGrid[lane][ms] == 15)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawnTrail(laneNum, 222, 5); 
					}else if(eventGrid[lane][ms] == 16)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawnTrail(laneNum, 222, 10); 
					}else if(eventGrid[lane][ms] == 17)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawnTrail(laneNum, 222, 15); 
					}else if(eventGrid[lane][ms] == 18)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 223);
						
						
					}
					else if(eventGrid[lane][ms] == 19)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 224);
					}
					
					else if(eventGrid[lane][ms] == 20)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 225);
					}else if(eventGrid[lane][ms] == 21)
					{ 
						triggered[lane][ms] = true;
						SoundManager.stopSound(EventIds.ID_306);
						SoundManager.load(EventIds.ID_302, 100, "/audio/cop_siren", -1);       

						ItemSpawner.spawn(laneNum, 226); 
						
					}	
					else if(eventGrid[lane][ms] == 22)
					{ 
						triggered[lane][ms] = true;
						ItemSpawner.spawn(laneNum, 227); 
						
					}		
					
					// Advances only when the cell was not already flagged.
					ms++;
				}
			}
			
			lane++;			
			
		}

	}
}
