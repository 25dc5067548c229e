package unnamed;

// runs one ad request off the caller's thread; a failed request still signals the facade
final class AdRequestThread extends Thread {

    private final AdRequest request;
    private final boolean fullScreen;

    AdRequestThread(AdRequest request, boolean fullScreen) {
        this.request = request;
        this.fullScreen = fullScreen;
    }

    public void run() {
        try {
            AdRequest.requestAd(request, fullScreen);
        } catch(Throwable t) {
            System.out.println("ad request failed: " + t);
            AdClient.getInstance().requestDone();
        }
    }
}
