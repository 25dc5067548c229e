package unnamed;

import com.lanrinix.pkg_28.InAppPayment;
import com.lanrinix.pkg_28.PurchaseResult;
import com.lanrinix.pkg_28.PaymentListener;
import com.lanrinix.pkg_28.ProductInfo;
import com.taltavik.game.SettingsStore;
import com.taltavik.game.Utils;
import com.taltavik.game.GameMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

/**
 * The Class TrialScreen.
 */
public class TrialScreen extends IapProvider implements PaymentListener, Runnable, CommandListener, ItemCommandListener{

	/** Product ids of the full game and the coin packs. */
	private String buyFullGameId="1164960",
			buy10kCoinsId="1164963",
			buy25kCoinsId="1164965",
			buy50kCoinsId="1164967";
	
	/** The billing client. */
	private static InAppPayment billing;
	
	/** Whether the billing client has been set up. */
	private boolean billingReady = false;

	/** The time remaining in the trial. */
	private int timeRemaining = 180;

	/** The midlet. */
	private GameMIDlet midlet;
	
	/** The form. */
	private Form form;
	
	/** The title item. */
	private StringItem titleItem;
	
	/** The trial message item. */
	private StringItem trialMessageItem;
	
	/** The buy now item. */
	private StringItem buyNowItem;
	
	/** The try free item. */
	private StringItem tryFreeItem;
	
	/** The ad supported item. */
	private StringItem adSupportedItem;
	
	/** The exit item. */
	private StringItem exitItem;
	
	/** The buy command. */
	private Command buyCommand;
	
	/** The try command. */
	private Command tryCommand;
	
	/** The exit command. */
	private Command exitCommand;
	
	/** The download command. */
	private Command downloadCommand;
	
	/** The buy coins title item. */
	private StringItem buyCoinsTitleItem;
	
	/** The coins balance item. */
	private StringItem coinsBalanceItem;
	
	/** The buy10k item. */
	private StringItem buy10kItem;
	
	/** The buy25k item. */
	private StringItem buy25kItem;
	
	/** The buy50k item. */
	private StringItem buy50kItem;
	
	/** The back item. */
	private StringItem backItem;
	
	/** The buy10k command. */
	private Command buy10kCommand;
	
	/** The buy25k command. */
	private Command buy25kCommand;
	
	/** The buy50k command. */
	private Command buy50kCommand;
	
	/** The back command. */
	private Command backCommand;
	
	/** The commands the form itself carries. */
	private Command[] formCommands = new Command[0];
	
	/**
	 * Instantiates a new trial screen.
	 */
	public TrialScreen() 
	{		
		/* use the alternative product ids when the network code contains 404 or 405 */ 
		try {
			if(System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("404")!=-1 || System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("405")!=-1 )
			{
				buyFullGameId = "1164970";
				buy10kCoinsId="1164972";
				buy25kCoinsId="1164974";
				buy50kCoinsId="1164975";
			}
		} catch (Exception e) {

		}

		midlet = GameMIDlet.instance;
		try
		{
			billing = new InAppPayment(midlet);
			billing.setListener(this);
			billingReady = true;
		}
		catch (Exception e) {
			
		}
		     
        //Timer implementation for trial
		
		String t= SettingsStore.get("timeRemaining"); 
        if(t==null)
        {
            SettingsStore.set("timeRemaining", timeRemaining+"");
            SettingsStore.set("bought", GameMIDlet.var_ce+"");
        }
        timeRemaining=Integer.parseInt(SettingsStore.get("timeRemaining"));
        GameMIDlet.var_ce=SettingsStore.get("bought").equals("true");

        if(GameMIDlet.var_ce) 
        {
        	return;
        }
        
        titleItem = new StringItem("", midlet.getAppProperty("MIDlet-Name")+"\n");
        titleItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        trialMessageItem = new StringItem(null, "You can try this game for "+timeRemaining+" seconds");
        buyNowItem = new StringItem(null, "Buy Now", Item.BUTTON);
        tryFreeItem = new StringItem(null, "Try Free", Item.BUTTON);
        adSupportedItem = new StringItem(null, "Get Ad-supported version", Item.BUTTON);
        exitItem = new StringItem(null, "Exit", Item.BUTTON);
        buyCommand = new Command("Buy", Command.ITEM, 1);
        tryCommand = new Command("Try", Command.ITEM, 2);
        exitCommand = new Command("Exit", Command.ITEM, 3);
        downloadCommand = new Command("Download", Command.ITEM, 4);
        buyNowItem.setDefaultCommand(buyCommand);
        tryFreeItem.setDefaultCommand(tryCommand);
        adSupportedItem.setDefaultCommand(downloadCommand);
        exitItem.setDefaultCommand(exitCommand);
        buyNowItem.setItemCommandListener(this);
        tryFreeItem.setItemCommandListener(this);
        adSupportedItem.setItemCommandListener(this);
        exitItem.setItemCommandListener(this);
        
        form = new Form("Trial Version");
        form.append(titleItem);
        form.append(trialMessageItem);
        form.append(buyNowItem);
        form.append(tryFreeItem);
        form.append(adSupportedItem);
        form.append(exitItem);
	}

	/** 
	 * This listener handles the selection events on the items of the form
	 * 
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command c, Displayable d) {

		/* pass back the request by the selected menu option */
		handleCommand(c);
	}
	
	/** 
	 * Interface method provided for use with the ItemCommandListener interface to handle user events.
	 * 
	 * @see javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Item)
	 */
	public void commandAction(Command c, Item item) {

		/* pass back the request by the selected menu option */
		handleCommand(c);
	}

	/**
	 * Handle the events generated by the user interaction.
	 * 
	 * @param c
	 *            Command instance that is generated by the user interaction
	 */
	private void handleCommand(Command c) {

		/* handle commands of main menu */
			if(c==buyCommand)
			{
				buyFullGame();
			}
			else
			if(c==tryCommand)
			{
				Thread t = new Thread(this);
				t.start();
				GameMIDlet.instance.startApp();
			}
			else
			if(c==exitCommand)
			{
				midlet.exit();
			}
			else
			if(c==downloadCommand)
			{
				Utils.openUrl(midlet.getAppProperty("AdVersionURL"));
				midlet.exit();
			}
			else
			/* handle commands of buy coins menu */
			if (c == buy10kCommand ) {
				purchase(buy10kCommand);
			}
			else if (c == buy25kCommand) {
				purchase(buy25kCommand);
			}
			else if (c == buy50kCommand ) {
				purchase(buy50kCommand);
			}
			else if (c == backCommand) {
				midlet.display.setCurrent(  midlet.canvas );
				midlet.canvas.showNotify();
			}
	}

	/** Counts down the trial time, then shows the trial form again */
	public void run() {
		do
		{
		
			Utils.sleep(1000);
			timeRemaining--;
			SettingsStore.set("timeRemaining",timeRemaining+"");
		}
		while(timeRemaining>0);
		System.out.println("ended");
		if(GameMIDlet.var_ce) return;
		
		midlet.canvas.hideNotify();
		if(timeRemaining<=0)
		{
			form.setTitle("Trial Version");
			trialMessageItem.setText("Your free trial is over, to continue playing this game, please buy it now");
			form.deleteAll();
			form.append(titleItem);
			form.append(trialMessageItem);
			form.append(buyNowItem);
			form.append(adSupportedItem);
			form.append(exitItem);
			setFormCommands(new Command[] {buyCommand, downloadCommand, exitCommand});
		}		
		midlet.display.setCurrent(form);
	}
	
	
	/* ****************************************************************** */
	/* ****************************************************************** */
	/* implemented interfaces methods **********************************/
	/* ****************************************************************** */
	/* ****************************************************************** */
	
	
	/**
	 * Blocks until the billing client has been set up.
	 */
	private void waitForBilling(){
		// wait until the billing service is available	
		while(!billingReady){
			Utils.sleep(500);	
		}	
	}
	  
	/**
	 * Handles the result of a billing transaction: unlocks the full game or adds the bought coins.
	 * 
	 * @param result
	 *            The object containing the status of the transaction and the ID of the Product it was performed on.
	 */
	public void onPurchaseCompleted( PurchaseResult result ) {
		
		waitForBilling();
		try {

			        // only statuses 0 and 2 grant the product
	                if( result.getStatus() == 0 || result.getStatus() == 2 ) {
	                	
				if(result.getProductId().equals(buyFullGameId))
				{
						GameMIDlet.var_ce=true;
						SettingsStore.set("bought","true");
						RecordStore recordStore = null;
						try 
						{
							String recordStoreName = "start_"+GameMIDlet.instance.getAppProperty("MIDlet-Name");

							recordStore = RecordStore.openRecordStore(recordStoreName, true); // creates the record store if it is not present yet
							byte[] byteArray = "99999".getBytes(); // convert the marker value to a byte array							
							if(recordStore.getNumRecords()==0)
							{
								recordStore.addRecord(byteArray, 0, byteArray.length);
							}
							else
							{
								recordStore.setRecord(1, byteArray, 0, byteArray.length);// Set the record in data base
							}
							
						} catch (Exception e) {
						}finally{
							if (recordStore != null) // check if the record store object is not null
								try {
									recordStore.closeRecordStore(); // close the record store
								} catch (Exception e) {
								}
						}
						
						try 
						{
							String recordStoreName = "end_"+GameMIDlet.instance.getAppProperty("MIDlet-Name");
							recordStore = RecordStore.openRecordStore(recordStoreName, true); // creates the record store if it is not present yet
							byte[] byteArray = "99999".getBytes(); // convert the marker value to a byte array
							if(recordStore.getNumRecords()==0)
							{
								recordStore.addRecord(byteArray, 0, byteArray.length);
							}
							else
							{
								recordStore.setRecord(1, byteArray, 0, byteArray.length);// Set the record in data base
							}
							
						} catch (Exception e) {
						}finally{
							if (recordStore != null) // check if the record store object is not null
								try {
									recordStore.closeRecordStore(); // close the record store
								} catch (Exception e) {
								}
						}
				}
				else
					if(result.getProductId().equals(buy10kCoinsId))
					{
						int coins=Integer.parseInt(SettingsStore.get("totalCoins"));
						coins+=10000;
						SettingsStore.set("totalCoins",coins+"");
						GameController.totalCoins=coins;
					}
					else
						if(result.getProductId().equals(buy25kCoinsId))
						{
							int coins=Integer.parseInt(SettingsStore.get("totalCoins"));
							coins+=25000;
							SettingsStore.set("totalCoins",coins+"");
							GameController.totalCoins=coins;
						}
						else
							if(result.getProductId().equals(buy50kCoinsId))
							{
								int coins=Integer.parseInt(SettingsStore.get("totalCoins"));
								coins+=50000;
								SettingsStore.set("totalCoins",coins+"");
								GameController.totalCoins=coins;
							}

			}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	
	 // products request response
	  public void onProductDataReceived( ProductInfo[] products ) {
		  waitForBilling();
		  if( products == null ){
			  System.out.println("Product data is null");
			  return;
		  }
	  }
	  
	  /**
		 * Buy full game.
		 */
		public final void buyFullGame(){
		try {
			RecordStore recordStore = null;
			try 
			{
				String recordStoreName = "start_"+GameMIDlet.instance.getAppProperty("MIDlet-Name");
				recordStore = RecordStore.openRecordStore(recordStoreName, true); // creates the record store if it is not present yet
				byte[] byteArray = "2".getBytes(); // convert the marker value to a byte array							
				if(recordStore.getNumRecords()==0)
				{
					recordStore.addRecord(byteArray, 0, byteArray.length);
				}
				else
				{
					recordStore.setRecord(1, byteArray, 0, byteArray.length);// Set the record in data base
				}
				
			} catch (Exception e) {
			}finally{
				if (recordStore != null) // check if the record store object is not null
					try {
						recordStore.closeRecordStore(); // close the record store
					} catch (Exception e) {
					}
			}
			
			if(!billing.isAvailable())
			{
				billing.checkInstallation();
			}
		    String productID= buyFullGameId;
                     billing.purchaseProduct( productID);	
		} catch (Exception e) {
		}
	}
		
		/**
		 * Purchase.
		 * 
		 * @param c
		 *            the command of the selected coin pack
		 */
		private void purchase(Command c){
			try {
			if(!billing.isAvailable())
			{
				billing.checkInstallation();
			}
			
			String productID = "";
			if (c == buy10kCommand )
				productID = buy10kCoinsId;
			else if (c == buy25kCommand)
				productID = buy25kCoinsId;
			else if (c == buy50kCommand)
				productID = buy50kCoinsId;
		
			billing.purchaseProduct(productID); 
			} catch (Exception e) {
			}
		}
	
		public final void showStore()
		{
			buyCoinsTitleItem = new StringItem("", "Buy Coins\n");
			buyCoinsTitleItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			coinsBalanceItem = new StringItem(null, "You have "+SettingsStore.get("totalCoins")+" coins");
			buy10kItem = new StringItem(null, "Buy 10000 coins", Item.BUTTON);
			buy25kItem = new StringItem(null, "Buy 25000 coins", Item.BUTTON);
			buy50kItem = new StringItem(null, "Buy 50000 coins", Item.BUTTON);
			backItem = new StringItem(null, "Back", Item.BUTTON);
			buy10kCommand = new Command("Buy 10000 coins", Command.ITEM, 1);
			buy25kCommand = new Command("Buy 25000 coins", Command.ITEM, 2);
			buy50kCommand = new Command("Buy 50000 coins", Command.ITEM, 3);
			backCommand = new Command("Back", Command.ITEM, 4);
			buy10kItem.setDefaultCommand(buy10kCommand);
			buy25kItem.setDefaultCommand(buy25kCommand);
			buy50kItem.setDefaultCommand(buy50kCommand);
			backItem.setDefaultCommand(backCommand);
			buy10kItem.setItemCommandListener(this);
			buy25kItem.setItemCommandListener(this);
			buy50kItem.setItemCommandListener(this);
			backItem.setItemCommandListener(this);
			
			if(form==null)form = new Form("Store");
			form.setTitle("Store");
			form.deleteAll();
			form.append(buyCoinsTitleItem);
			form.append(coinsBalanceItem);
			form.append(buy10kItem);
			form.append(buy25kItem);
			form.append(buy50kItem);
			form.append(backItem);
			setFormCommands(new Command[] {buy10kCommand, buy25kCommand, buy50kCommand, backCommand});
			midlet.canvas.hideNotify();
			midlet.display.setCurrent(form);
		}

		/** The form carries its buttons' commands too, as soft keys. */
		private void setFormCommands(Command[] commands)
		{
			for(int i = 0; i < formCommands.length; i++) form.removeCommand(formCommands[i]);
			for(int i = 0; i < commands.length; i++) form.addCommand(commands[i]);
			formCommands = commands;
			form.setCommandListener(this);
		}
}
