package unnamed;

// runs one ad request off the caller's thread; a failed request still signals the facade
final class Class_ab5 extends Thread {

    private final AdRequest request;
    private final boolean fullScreen;

    Class_ab5(AdRequest request, boolean fullScreen) {
        this.request = request;
        this.fullScreen = fullScreen;
    }

    public void run() {
        try {
            AdRequest.requestAd(request, fullScreen);
        } catch(Throwable t) {
            System.out.println("ad request failed: " + t);
            Class_be8.sub_d7().sub_173();
        }
    }
}
