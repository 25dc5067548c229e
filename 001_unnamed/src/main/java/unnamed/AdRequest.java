/*
 * Builds an ad request for a MIDlet from optional targeting parameters, sends it to the ad server
 * and loads the ad image named in the reply. The constructor validates each parameter from the
 * Hashtable and works out the primary and CDN socket hosts, and start hands the object to an
 * AdRequestThread. The static requestAd assembles the query URL and fetches the reply over
 * HttpConnection or a raw kept-alive socket, depending on useSocket. It stores the server's client
 * id in a record store named after the app id and parses the click and image URLs out of the
 * reply. It then loads the image through fetchHttp/fetchSocket for banners or
 * loadImageHttp/loadImageSocket for interstitials, and reports results through adState and
 * AdClient.requestDone. The socket connections and their streams are static, so every instance
 * shares one primary and one CDN connection.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

final class AdRequest {

    /**
     * Outcome code read through getAdState: the constructor sets 4 for a missing app id, requestAd
     * sets 4 for rejected input, 2 for internal errors and 3 for a house ad, and setLoadedState
     * sets 1.
     */
    private int adState = 0;
    private MIDlet midlet;
    private int width;
    private int height;
    private String clickUrl;
    private String clientId;
    private String appId;
    /**
     * Combined into version below, which requestAd sends as the v parameter.
     */
    private String baseVersion = "1.0.9";
    private Hashtable params;
    private String version = "2.0.1-J2ME-" + baseVersion;
    private String requestUrl;
    private Image adImage;
    private String status;
    private String response;
    /**
     * Sent as the po parameter; the constructor falls back to "551" when the caller supplies none.
     */
    private String distributionId = "";
    /**
     * 1 and 2 each select a test endpoint with verbose=true; any other value, including an
     * unparsable one, selects the regular endpoints.
     */
    private int testMode = 0;
    /**
     * True only when the IA-X-connection application property parses to exactly 1; it then
     * switches every fetch to the hand-written HTTP over SocketConnection path.
     */
    private boolean useSocket = false;
    /**
     * Stays -1 if the app id is empty; otherwise the constructor sets it, and requestAd sends it
     * only when it lies in 1..120.
     */
    private int age = -1;
    private String gender = "";
    private String keywords = "";
    private String gpsLocation = "";
    private String uniqueIdSha1 = "";
    private String uniqueIdMd5 = "";
    private String location = "";
    /**
     * Static, so the last constructor that had a non-empty app id decides the labels for all
     * instances.
     */
    private static String goButtonText = "GO";
    private static String skipButtonText = "SKIP";
    /**
     * Opened lazily by the first socket fetch and reused for later requests; nothing in this class
     * closes or clears them, so one connection per host carries successive requests.
     */
    private static SocketConnection primarySocket;
    private static SocketConnection cdnSocket;
    private static DataOutputStream primaryOut;
    private static DataOutputStream cdnOut;
    private static DataInputStream primaryIn;
    private static DataInputStream cdnIn;
    /**
     * Headers are read char by char through these readers, while bodies are read through the
     * DataInputStreams they wrap.
     */
    private static InputStreamReader primaryReader;
    private static InputStreamReader cdnReader;
    /**
     * Host part of the API URL, set by the constructor; requestAd checks whether an image URL
     * contains it to choose the primary socket over the CDN one.
     */
    private String host;
    private String domain;
    private String cdnHost;
    private String primaryHost;
    GifDecoder gifDecoder;
    /**
     * Filled from Manager.getSupportedContentTypes when an interstitial GIF arrives.
     */
    private String[] supportedTypes;
    private int adType = 0; // 1 banner, 2 interstitial
    private static boolean gifSupported;
    
    protected final Marker getExtra() {
        return null;
    }

    /**
     * Parameter validation runs only for a non-empty appId; otherwise every field keeps its
     * default and adState becomes 4.
     */
    AdRequest(MIDlet midlet, String appId, int width, int height, Hashtable params) {
        this.midlet = midlet;
        this.params = params;
        this.appId = appId;
        this.width = width;
        this.height = height;
        if(appId != null && !appId.equals("")) {
            /*
             * Optional Params - get & validate
             */
            // get distribution Id
            distributionId = replace(getParam("Key_Distribution_Id"), " ", "");
            // Every parameter has its spaces stripped by replace, and getParam returns "" for an
            // absent key, so a missing id lands here as "".
            if(distributionId == null || "".equals(distributionId)) {
                distributionId = "551";
            }

            // get test mode
            try {
                // An absent key gives "", which parseInt rejects, so testMode falls back to 0.
                testMode = Integer.parseInt(getParam("Key_TestMode"));
            } catch(Exception e) {
                testMode = 0;
            }

            // gender
            gender = replace(getParam("Key_Gender"), " ", "");
            // Only these eight spellings are kept; any other non-empty value is cleared to "" so
            // requestAd omits the g parameter. Keywords, read just below, are not checked at all.
            if(gender != null && !gender.equals("") && !gender.equals("female") && !gender.equals("Female")
                    && !gender.equals("f") && !gender.equals("F") && !gender.equals("male") && !gender.equals("Male")
                    && !gender.equals("m") && !gender.equals("M")) {
                gender = "";
                System.out.println("The Gender is invalid. Use one of the following: female/Female/f/F/male/Male/m/M ");
            }

            // age
            String age_str = replace(getParam("Key_Age"), " ", "");
            // Empty input and non-numeric input both give 0; a number outside 1..120 is kept here
            // but requestAd leaves it out of the URL.
            if(age_str != null & !age_str.equals("")) {
                try {
                    age = Integer.parseInt(age_str);
                } catch(Exception e) {
                    System.out.println("The Age is invalid. should be > 0 and < 120 ");
                    age = 0;
                }
            } else {
                age = 0;
            }

            // keywords
            keywords = replace(getParam("Key_Keywords"), " ", "");

            // gps location
            gpsLocation = replace(getParam("Key_Gps_Location"), " ", "");
            // isValidGps rejects "", so an absent location also prints this message before being
            // cleared to "", which keeps lg out of the URL. For example "53.5,-2.2" passes, while
            // "53.5" has no comma and fails.
            if(!isValidGps(gpsLocation)) {
                System.out.println("gps coordinates are invalid. Should be provided in latitude, longitude format. "
                        + "For example: 53.542132,-2.239856");
                gpsLocation = "";
            }

            /*
             * AID - unique device id
             */
            uniqueIdSha1 = replace(getParam("Key_Unique_Id_Sha1"), " ", "");
            uniqueIdMd5 = replace(getParam("Key_Unique_Id_Md5"), " ", "");
            /*
             * Location codes
             */
            location = replace(getParam("Key_Location"), " ", "");

            /*
             * Interstitial skip & go button labels
             */
            // Add Go
            goButtonText = replace(getParam("Key_interstitial_GO_btn"), " ", "");
            // A label must be at most five letters. An absent key gives "", which passes these
            // checks because isAlpha accepts the empty string, so the label becomes empty rather
            // than the default.
            if(goButtonText == null || goButtonText.length() > 5 || !isAlpha(goButtonText)) {
                System.out.println("interstitial_GO_txt is NOT Valid!");
                goButtonText = "GO";
            }
            // Add Skip
            skipButtonText = replace(getParam("Key_interstitial_SKIP_btn"), " ", "");
            if(skipButtonText == null || skipButtonText.length() > 5 || !isAlpha(skipButtonText)) {
                System.out.println("interstitial_SKIP_txt is NOT Valid!");
                skipButtonText = "SKIP";
            }

            /*
             * API REQUEST
             */
            host = "http://m2m2.adserver.example/simpleM2M/clientRequestAd?".substring(7);
            int firstSlash;
            if((firstSlash = host.indexOf("/")) != -1) {
                host = host.substring(0, firstSlash);
                // The primary host gets port 80. The domain is the host minus its first four
                // characters, and prefixing "cdn1" gives the CDN host on the same domain, also on
                // port 80.
                primaryHost = host + ":80";
                domain = host.substring(4);
                cdnHost = "cdn1" + domain + ":80";
            }
            try {
                // getAppProperty returns null when the property is absent; parseInt then throws
                // and the catch below selects plain HTTP.
                int useSocket_int = Integer.parseInt(midlet.getAppProperty("IA-X-connection"));
                if(useSocket_int != 1) {
                    useSocket = false;
                } else {
                    useSocket = true;
                }

            } catch(Exception e) {
                useSocket = false;
            } 

        } else {
            // invalid or missing app id
            adState = 4;
        }
    }

    protected final String getClickUrl() {
        return clickUrl;
    }

    protected final Image getAdImage() {
        return adImage;
    }

    protected final void setAdImage(Image adImage) {
        this.adImage = adImage;
    }

    protected final int getAdState() {
        return adState;
    }

    /**
     * The request runs on a new AdRequestThread; if creating or starting it throws, adState
     * becomes 2 and AdClient is told at once that the request is done.
     */
    protected final void start(boolean isFullScreen) {
        try {
            new AdRequestThread(this, isFullScreen).start();
        } catch(Exception e) {
            adState = 2; // internal error
            AdClient.getInstance().requestDone();
        }
    }

    /**
     * Reads the id that requestAd saved in record 1 of the store named by appId, creating the
     * store if needed. The result is "-1" when the store holds no record, holds more than one, or
     * any call throws.
     */
    private String readStoredClientId() {
        String clientId = "-1";
        try {
            RecordStore rs = RecordStore.openRecordStore(appId, true); // open with ability to create record store
            int numRecords = rs.getNumRecords();
            if(numRecords == 1) {
                byte[] data = new byte[rs.getRecordSize(1)];
                int recordLen = rs.getRecord(1, data, 0);
                clientId = new String(data, 0, recordLen);
            }
            rs.closeRecordStore();
        } catch(Exception e) { // catch all exceptions
        }
        return clientId;
    }

    /**
     * GETs url and returns the whole body. A non-200 status becomes an IOException, which
     * sneakyThrow rethrows unchecked, so callers see a runtime failure rather than null.
     */
    private synchronized byte[] fetchHttp(String url) {
        HttpConnection httpConn = null;
        InputStream inputStream = null;
        byte[] data = null;
        try {
            httpConn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            httpConn.setRequestMethod(HttpConnection.GET);
            int code = httpConn.getResponseCode();
            if(code == HttpConnection.HTTP_OK) {
                inputStream = httpConn.openInputStream();
                int len;
                int readLen;

                // getLength returns -1 when the server sends no length, which selects the
                // growing-buffer mode below.
                len = (int) (httpConn.getLength());
                String type = httpConn.getType();
                boolean lengthUnknown = false;
                if(len <= 0) {
                    len = 1024 * 10;
                    lengthUnknown = true;
                }
                readLen = 0;
                int readNum = 0;
                // With a known length the buffer starts at no more than 10 KB and grows through
                // grow until exactly len bytes are read. For len 25000 it starts at 10240, grows
                // to 20480, then to 25000, and the loop stops when readLen reaches 25000.
                data = new byte[lengthUnknown ? len : Math.min(len, 1024 * 10)];
                while(readNum != -1) {
                    if((readNum = inputStream.read(data, readLen, data.length - readLen)) > 0) {
                        readLen += readNum;
                    }
                    // With an unknown length the buffer gains 10 KB each time it fills, and the
                    // loop ends only when read returns -1 at end of stream.
                    if(lengthUnknown) {
                        if(readLen == data.length) {
                            byte[] temp = data;
                            data = new byte[data.length + 1024 * 10];
                            System.arraycopy(temp, 0, data, 0, temp.length);
                            temp = null;
                            len = 1024 * 100;
                        } else {
                            len = data.length - readLen;
                        }
                    } else {
                        if(readLen == len) {
                            readNum = -1;
                        } else if(readLen == data.length) {
                            data = grow(data, len);
                        }
                    }
                }
            } else {
                throw new IOException("HTTP response code: " + code);
            }
            if(inputStream != null) {
                inputStream.close();
            }
            if(httpConn != null) {
                httpConn.close();
            }
        } catch(IOException e) {
            throw sneakyThrow(e);
        }
        return data;
    }
    
    /**
     * Doubles the array unless doubling would pass limit, in which case it grows to exactly limit.
     * With limit 25000, a 10240 array becomes 20480 because 10240 is not above 14760, and a 20480
     * array becomes 25000 because 20480 is above 4520.
     */
    private static byte[] grow(byte[] data, int limit) {
        int size = data.length > limit - data.length ? limit : data.length * 2;
        byte[] larger = new byte[size];
        System.arraycopy(data, 0, larger, 0, data.length);
        return larger;
    }

    /**
     * Reads exactly length bytes, one readByte at a time, starting from a buffer of at most 10 KB
     * that grows toward length. Zero or a negative length gives an empty array. If the stream ends
     * early, readByte throws EOFException.
     */
    private static byte[] readBody(DataInputStream in, int length) throws IOException {
        byte[] data = new byte[Math.max(0, Math.min(length, 1024 * 10))];
        for(int i = 0; i < length; i++) {
            if(i == data.length) {
                data = grow(data, length);
            }
            data[i] = in.readByte();
        }
        return data;
    }

    /**
     * Replaces every occurrence of oldString, working left to right on what remains after each
     * match; "a b c" with " " → "" gives "abc". A null line gives "" rather than null, which is
     * why the constructor's parameters are never null after this call.
     */
    private static String replace(String line, String oldString, String newString) {
        if(line != null) {
            int i = 0;
            StringBuffer buffer = new StringBuffer();
            while((i = line.indexOf(oldString)) != -1) {
                buffer.append(line.substring(0, i) + newString);
                line = line.substring(i + oldString.length());
            }
            buffer.append(line);
            return buffer.toString();
        } else {
            return "";
        }
    }
    
    /**
     * Sends a GET over the shared primary or CDN socket, opening it on first use, and returns the
     * body of a 200 response. Any other status returns null after its body is drained. An
     * InterruptedIOException also returns null, and other IOExceptions are rethrown unchecked.
     */
    private synchronized byte[] fetchSocket(String url, boolean useCdn) {
        byte[] data = null;
        try {
            if(!useCdn) {
                if(primarySocket == null) {
                    primarySocket = (SocketConnection) Connector.open("socket://" + primaryHost,Connector.READ_WRITE, true);
                    primarySocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
                    primaryOut = primarySocket.openDataOutputStream();
                }
                // The request line carries the full URL as given, and the Host header names the
                // host with its port.
                String header = "GET " + url + " HTTP/1.1\r\n" + "Host: " + primaryHost + "\r\n\r\n";
                byte[] bytes = header.getBytes();
                primaryOut.write(bytes);
                primaryOut.flush();                
                // The input streams are created once, after the first request is written, and
                // reused for every later response on the same socket.
                if(primaryIn == null || primaryReader == null) {
                    primaryIn = new DataInputStream(primarySocket.openInputStream());
                    primaryReader = new InputStreamReader(primaryIn);
                }
            } else {
                if(cdnSocket == null) {
                    cdnSocket = (SocketConnection) Connector.open("socket://" + cdnHost,Connector.READ_WRITE, true);
                    cdnSocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
                    cdnOut = cdnSocket.openDataOutputStream();
                }
                String header = "GET " + url + " HTTP/1.1\r\n" + "Host: " + cdnHost + "\r\n\r\n";
                byte[] bytes = header.getBytes();
                cdnOut.write(bytes);
                cdnOut.flush();
                if(cdnIn == null || cdnReader == null) {
                    cdnIn = new DataInputStream(cdnSocket.openInputStream());
                    cdnReader = new InputStreamReader(cdnIn);
                }
            }


            int byteNum = 0;
            StringBuffer head = new StringBuffer(150000);
            int lenInt = 0;
            // At end of stream read returns -1, which is still appended as a char before the loop
            // stops, and the method then returns null.
            while(byteNum != -1) {
                if(!useCdn) {
                    byteNum = primaryReader.read();
                } else {
                    byteNum = cdnReader.read();
                }

                head.append((char) byteNum);
                // The header block is complete once a blank line appears; split then yields the
                // status line first and one header per element.
                if(head.toString().indexOf("\r\n\r\n") > 0) {
                    Vector headerArray = split(head.toString(), "\r\n");
                    for(int i = 0; i < headerArray.size(); i++) {
                        if(headerArray.elementAt(i).toString().indexOf("Content-Length") >= 0) {
                            // Takes the text after the 15 characters of "Content-Length:" and
                            // trims it, so "Content-Length: 512" gives 512. If no such header is
                            // present, lenInt stays 0 and the body read is empty.
                            String len = (headerArray.elementAt(i).toString().substring((headerArray.elementAt(i).toString().indexOf("Content-Length:") + 15), (headerArray.elementAt(i).toString().length())));
                            lenInt = Integer.valueOf(len.trim()).intValue();
                        }
                    }
                    // only a 200 response gives its body
                    if(headerArray.elementAt(0).toString().indexOf("HTTP") != -1
                            && headerArray.elementAt(0).toString().indexOf("200") != -1) {
                        // The status line only needs to contain "HTTP" and "200" somewhere.
                        if(!useCdn) {
                            data = readBody(primaryIn, lenInt);
                        } else {
                            data = readBody(cdnIn, lenInt);
                        }
                        return data;
                    }
                    // any other status: its body is read past, so the kept-alive socket is ready for the next request
                    readBody(!useCdn ? primaryIn : cdnIn, lenInt);
                    return null;
                }
            }
            // Reached only when the stream ends before a blank line completes the headers.
            return null;
        } catch(InterruptedIOException iioe) {
        } catch(IOException e) {
            throw sneakyThrow(e);
        }
        return data;
    }
    
    /**
     * Splits on every occurrence of pattern. An empty trailing piece is dropped, but leading and
     * middle empty pieces are kept: "H\r\nX\r\n\r\n" gives "H", "X" and "", the last coming from
     * the blank line. A null line gives an empty Vector.
     */
    private static Vector split(String line, String pattern) {
        Vector v = new Vector();
        if(line != null) {
            int i = 0;
            int j = 0;
            while((j = line.indexOf(pattern, i)) != -1) {
                v.addElement(line.substring(i, j));
                i = j + pattern.length();
            }
            if(i < line.length()) {
                v.addElement(line.substring(i));
            }
        }
        return v;
    }
    /**
     * Chooses the transport from useSocket (always the primary socket, never the CDN) and decodes
     * the body as UTF-8. A null body, from a drained non-200 socket response or an interrupted
     * read, yields "". An HTTP failure propagates as an unchecked exception instead.
     */
    private synchronized String fetchText(String url) {
        String result = "";
        byte[] body;
        if(!useSocket) {
            body = fetchHttp(url);
        } else {
            body = fetchSocket(url, false);
        }
        if(body != null) {
            try {
                result = new String(body, "utf-8");
            } catch(UnsupportedEncodingException uee) {
                throw sneakyThrow(uee);
            }
        }
        return result;
    }

    /**
     * Loads an image over HttpConnection for either ad type. An interstitial GIF goes through
     * GifDecoder. Any non-GIF type is read like fetchHttp and decoded with Image.createImage, and
     * a GIF for a banner returns null. Any exception while connecting or reading is swallowed and
     * gives null, while a failure while closing is rethrown unchecked.
     */
    private Image loadImageHttp(String url) {
        HttpConnection httpConn = null;
        DataInputStream inputStream = null;
        Image image = null;
        try {
            httpConn = (HttpConnection) Connector.open(url);
            httpConn.setRequestMethod(HttpConnection.GET);
            int code = httpConn.getResponseCode();
            if(code == HttpConnection.HTTP_OK) {
                int len;
                len = (int) (httpConn.getLength());

                inputStream = httpConn.openDataInputStream();

                String contentType = httpConn.getType();

                // The GIF branch applies only to interstitials (adType 2) with the exact type
                // "image/gif".
                if(adType == 2 && contentType != null && contentType.equals("image/gif")) {
                    // Passing null asks MMAPI for the content types supported over all protocols;
                    // gifSupported is reset before each scan.
                    supportedTypes = Manager.getSupportedContentTypes(null);
                    int numsupport = supportedTypes.length;
                    gifSupported = false;
                    for(int i = 0; i < numsupport; i++) {
                        if(supportedTypes[i] == "image/gif") {
                            gifSupported = true;

                        }

                    }
                    if(!gifSupported) {
                        gifDecoder = new GifDecoder();
                        if(gifDecoder != null) {
                            // The decoder reads straight from the HTTP stream. Only a return of 0
                            // produces an image, but the AdClient GIF and animation flags are set
                            // whatever the result.
                            code = gifDecoder.load(inputStream);
                            if(code == 0) {
                                image = gifDecoder.getImage();
                                gifDecoder.freeBuffers();
                            }
                            AdClient.gifAd = true;
                            AdClient.animated = true;
                        }
                    }

                } else if(!"image/gif".equals(contentType)) {
                    
                    // Same two-mode buffered read as fetchHttp, covering both a known and an
                    // unknown content length.
                    byte[] data = null;
                    int readLen;
                    boolean lengthUnknown = false;
                    if(len <= 0) {
                        len = 1024 * 10;
                        lengthUnknown = true;
                    }
                    readLen = 0;
                    int readNum = 0;
                    data = new byte[lengthUnknown ? len : Math.min(len, 1024 * 10)];
                    while(readNum != -1) {
                        if((readNum = inputStream.read(data, readLen, data.length - readLen)) > 0) {
                            readLen += readNum;
                        }
                        if(lengthUnknown) {
                            if(readLen == data.length) {
                                byte[] temp = data;
                                data = new byte[data.length + 1024 * 10];
                                System.arraycopy(temp, 0, data, 0, temp.length);
                                temp = null;
                                len = 1024 * 100;
                            } else {
                                len = data.length - readLen;
                            }
                        } else {
                            if(readLen == len) {
                                readNum = -1;
                            } else if(readLen == data.length) {
                                data = grow(data, len);
                            }
                        }
                    }

                    // The decoded image is returned to the caller, and adImage is set from a
                    // separate decode of the same bytes.
                    image = Image.createImage(data, 0, data.length);
                    if(adType == 1) {
                        adImage = Image.createImage(data, 0, data.length);
                        // These calls append to the end of the vector, whereas requestAd's banner
                        // path inserts at positions 0 and 1.
                        AdClient.getInstance().banner.addElement(adImage); // AdClient.banner holds [image, click URL]
                        AdClient.getInstance().banner.addElement(clickUrl);
                    } else {
                        adImage = Image.createImage(data, 0, data.length);
                    }
                }

            } else {
                // Thrown inside the try, so the catch below swallows it and a non-200 status
                // yields null.
                throw new IOException("HTTP response code: " + code);
            }
        } catch(Exception e) {

        } finally {
            // Streams are closed here whether or not the load succeeded.
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
                if(httpConn != null) {
                    httpConn.close();
                }
            } catch(IOException e) {
                throw sneakyThrow(e);
            }
        }
         

        return image;
    }
    
    /**
     * Socket counterpart of loadImageHttp. It follows the same request and header handling as
     * fetchSocket, but also reads Content-Type so that an interstitial GIF can be decoded straight
     * from the socket stream. Non-200 responses are drained and give null.
     */
    private synchronized Image loadImageSocket(String url, boolean useCdn) {
        Image image = null;
        String contentType;
        try {
            if(!useCdn) {
                if(primarySocket == null) {
                    // When no primary socket exists yet, primaryHost is set to this fixed host
                    // before connecting, replacing the value the constructor derived; the static
                    // socket then stays bound to this host for later requests.
                    primaryHost = "www.adserver.example" + ":80";
                    primarySocket = (SocketConnection) Connector.open("socket://" + primaryHost,Connector.READ_WRITE, true);
                    primarySocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
                    primaryOut = primarySocket.openDataOutputStream();
                }
                String header = "GET " + url + " HTTP/1.1\r\n" + "Host: " + primaryHost + "\r\n\r\n";
                byte[] bytes = header.getBytes();
                primaryOut.write(bytes);
                primaryOut.flush();                
                if(primaryIn == null || primaryReader == null) {
                    primaryIn = new DataInputStream(primarySocket.openInputStream());
                    primaryReader = new InputStreamReader(primaryIn);
                }
            } else {
                if(cdnSocket == null) {
                    cdnSocket = (SocketConnection) Connector.open("socket://" + cdnHost,Connector.READ_WRITE, true);
                    cdnSocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
                    cdnOut = cdnSocket.openDataOutputStream();
                }
                String header = "GET " + url + " HTTP/1.1\r\n" + "Host: " + cdnHost + "\r\n\r\n";
                byte[] bytes = header.getBytes();
                cdnOut.write(bytes);
                cdnOut.flush();
                if(cdnIn == null || cdnReader == null) {
                    cdnIn = new DataInputStream(cdnSocket.openInputStream());
                    cdnReader = new InputStreamReader(cdnIn);
                }
            }

            int byteNum = 0;
            contentType = "";
            StringBuffer head = new StringBuffer(150000);
            int lenInt = 0;
            while(byteNum != -1) {
                if(!useCdn) {
                    byteNum = primaryReader.read();
                } else {
                    byteNum = cdnReader.read();
                }

                head.append((char) byteNum);
                // Header parsing matches fetchSocket, and the loop over headers also records
                // Content-Type.
                if(head.toString().indexOf("\r\n\r\n") > 0) {    
                    Vector headerArray = split(head.toString(), "\r\n");
                    for(int i = 0; i < headerArray.size(); i++) {
                        if(headerArray.elementAt(i).toString().indexOf("Content-Length") >= 0) {
                            String len = (headerArray.elementAt(i).toString().substring((headerArray.elementAt(i).toString().indexOf("Content-Length:") + 15), (headerArray.elementAt(i).toString().length())));
                            lenInt = Integer.valueOf(len.trim()).intValue();
                        }
                        if(headerArray.elementAt(i).toString().indexOf("Content-Type") >= 0) {
                            // Skips the 13 characters of "Content-Type:" and trims, so
                            // "Content-Type: image/gif" gives "image/gif". The last matching
                            // header wins.
                            String aType = (headerArray.elementAt(i).toString().substring((headerArray.elementAt(i).toString().indexOf("Content-Type:") + 13), (headerArray.elementAt(i).toString().length())));
                            contentType = aType.trim();
                        }
                    }
                
                    // only a 200 response gives its body
                    if(headerArray.elementAt(0).toString().indexOf("HTTP") != -1
                            && headerArray.elementAt(0).toString().indexOf("200") != -1) {

                        // For an interstitial GIF the body is consumed by GifDecoder rather than
                        // readBody, so Content-Length is not used on this path.
                        if(adType == 2 && contentType != null && contentType.equals("image/gif")) {

                            supportedTypes = Manager.getSupportedContentTypes(null);
                            int numsupport = supportedTypes.length;
                            gifSupported = false;
                            for(int i = 0; i < numsupport; i++) {
                                if(supportedTypes[i] == "image/gif") {
                                    gifSupported = true;
                                }
                            }
                            if(!gifSupported) {
                                gifDecoder = new GifDecoder();
                                if(gifDecoder != null) {
                                    int code;
                                    if(!useCdn) {
                                        // Only a return of 0 yields an image; the AdClient GIF
                                        // flags are set either way.
                                        code = (gifDecoder.load(primaryIn));
                                    } else {
                                        code = (gifDecoder.load(cdnIn));
                                    }
                                    if(code == 0) {
                                        image = gifDecoder.getImage();
                                    }
                                    AdClient.gifAd = true;
                                    AdClient.animated = true;
                                    return image;
                                }
                            }
                            return image;
                        }
                        byte[] data;
                        if(!useCdn) {
                            data = readBody(primaryIn, lenInt);
                        } else {
                            data = readBody(cdnIn, lenInt);
                        }
                        // A zero Content-Length gives an empty array, so the image stays null.
                        if(data != null && data.length > 0) {
                            image = Image.createImage(data, 0, data.length);
                        }
                        return image;
                    }
                    // Draining the unwanted body keeps the shared connection aligned for its next
                    // response.
                    readBody(!useCdn ? primaryIn : cdnIn, lenInt);
                    return null;
                }
            }
            return null;
            
        } catch(InterruptedIOException iioe) {
        } catch(IOException e) {
            throw sneakyThrow(e);
        }
        return image;
    }

    /**
     * Accepts exactly two letters, or eight characters shaped as three two-letter codes separated
     * by commas at indices 2 and 5. "ab,cd,ef" passes, while "ab-cd-ef" fails at index 2 and "abc"
     * fails on length. Each failure prints the format message.
     */
    private boolean isLocationValid() {
        if(location == null || location.equals("")) {
            return false;
        }
        if(location.length() == 2 || location.length() == 8) {
            for(int i = 0; i < location.length(); i++) {
                if(i == 2 || i == 5) {
                    if(location.charAt(i) != ',') {
                        System.out.println("The IaOptionalParams.Key_Location is INVALID!"
                                + " Please check your code. Should be of this format: XY or XY,ZT,WR ");
                        return false;
                    }
                } else if(!Character.isLowerCase(location.charAt(i))
                        && !Character.isUpperCase(location.charAt(i))) {
                    System.out.println("The IaOptionalParams.Key_Location is INVALID!"
                            + " Please check your code. Should be of this format: XY or XY,ZT,WR");
                    return false;
                }
            }
        } else {
            System.out.println("The IaOptionalParams.Key_Location is INVALID! Please check your code."
                    + " Should be of this format: XY or XY,ZT,WR");
            return false;
        }
        return true;
    }

    /**
     * Returns the value only for the eleven keys listed below; any other key, a null key or a null
     * table gives "". Values pass through toString, so non-String objects such as Integers are
     * accepted.
     */
    private String getParam(String key) {
        if(params != null && key != null) {
            if(key.equals("Key_Age")
                    && params.containsKey("Key_Age")) {
                return params.get("Key_Age").toString();
            } else if(key.equals("Key_Distribution_Id")
                    && params.containsKey("Key_Distribution_Id")) {
                return params.get("Key_Distribution_Id").toString();
            } else if(key.equals("Key_Gender")
                    && params.containsKey("Key_Gender")) {
                return params.get("Key_Gender").toString();
            } else if(key.equals("Key_Gps_Location")
                    && params.containsKey("Key_Gps_Location")) {
                return params.get("Key_Gps_Location").toString();
            } else if(key.equals("Key_Location")
                    && params.containsKey("Key_Location")) {
                return params.get("Key_Location").toString();
            } else if(key.equals("Key_Keywords")
                    && params.containsKey("Key_Keywords")) {
                return params.get("Key_Keywords").toString();
            } else if(key.equals("Key_TestMode")
                    && params.containsKey("Key_TestMode")) {
                return params.get("Key_TestMode").toString();
            } else if(key.equals("Key_Unique_Id_Sha1")
                    && params.containsKey("Key_Unique_Id_Sha1")) {
                return params.get("Key_Unique_Id_Sha1").toString();
            } else if(key.equals("Key_Unique_Id_Md5")
                    && params.containsKey("Key_Unique_Id_Md5")) {
                return params.get("Key_Unique_Id_Md5").toString();
            } else if(key.equals("Key_interstitial_GO_btn")
                    && params.containsKey("Key_interstitial_GO_btn")) {
                return params.get("Key_interstitial_GO_btn").toString();
            } else if(key.equals("Key_interstitial_SKIP_btn")
                    && params.containsKey("Key_interstitial_SKIP_btn")) {
                return params.get("Key_interstitial_SKIP_btn").toString();
            }
            return "";
        }
        return "";
    }

    /**
     * Letters are tested with isUpperCase and isLowerCase, so digits, spaces and punctuation make
     * the name fail.
     */
    private static boolean isAlpha(String name) {
        if(name == null) {
            return false;
        }
        int nLen = name.length();
        for(int i = 0; i < nLen; i++) {
            if(!Character.isUpperCase(name.charAt(i)) && !Character.isLowerCase(name.charAt(i))) {
                return false; // if one of the characters is not from the alphabet
            }
        }
        return true; // len==0 or all the letters are from the alphabet
    }

    /**
     * Requires more than two characters and splits at the first comma; both halves must parse as
     * floats. "53.5,-2.2" passes, while "1,2,3" fails because its longitude part "2,3" does not
     * parse. The range of the numbers is not checked.
     */
    private static boolean isValidGps(String gps_location) {
        if(gps_location == null || gps_location.length() <= 2) {
            return false;
        }
        int middle_i = gps_location.indexOf(',');
        if(middle_i == -1) {
            return false;
        }
        String latitude, longitude;
        latitude = gps_location.substring(0, middle_i);
        longitude = gps_location.substring(middle_i + 1, gps_location.length());
        try {
            Float.parseFloat(latitude);
            Float.parseFloat(longitude);
        } catch(Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * Lets other classes choose banner (1) or interstitial (2) handling before requestAd runs; it
     * returns the value assigned.
     */
    static int setAdType(AdRequest request, int type) {
        return request.adType = type;
    }

    /**
     * Runs one full request. It builds the URL from the validated fields, fetches the reply text,
     * parses the status and client id, stores that id, and then either reports an error or loads
     * the ad image according to adType.
     */
    static void requestAd(AdRequest request, boolean isFullScreen) {
        String urlStartTag = "<tns:URL>";
        String urlEndTag = "</tns:URL>";
        String imageStartTag = "<tns:Image>";
        String imageEndTag = "</tns:Image>";
        String adUrl = null;
        request.status = " ";
        // The id from an earlier reply is sent back as cid; "-1" when none has been stored yet.
        request.clientId = request.readStoredClientId();
        if(request.testMode == 1) {
            request.requestUrl = "http://test01.adserver.example:8080/simpleM2M/clientRequestAd?"
                    + "verbose=true" + "&";
        } else if(request.testMode == 2) {
            request.requestUrl = "http://test02.adserver.example:8080/simpleM2M/clientRequestAd?"
                    + "verbose=true" + "&";
        } else {
            if(request.useSocket) {
                request.requestUrl = "http://m2m2.adserver.example/simpleM2M/clientRequestAd?";
            } else {
                request.requestUrl = "http://m2m1.adserver.example/simpleM2M/clientRequestAd?";
            }
        }
        
        //************REQUIRED PARAMS ****************\\
        request.requestUrl = request.requestUrl + "aid" + "=" + request.appId;
        // Required parameters are always added, in this order, after the endpoint chosen above;
        // the optional ones below appear only when set.
        request.requestUrl = request.requestUrl + "&" + "v" + "=" + request.version;

        request.requestUrl += "&" + "cid" + "=" + request.clientId;
            // add: distribution id
        request.requestUrl += "&" + "po" + "=" + request.distributionId;
            // add: ad height
          request.requestUrl += "&" + "h" + "=" + request.height;
            // add: ad width
         request.requestUrl += "&" + "w" + "=" + request.width;

        //************ OPTIONAL PARAMS ****************\\
        // age
        if((request.age > 0) && (request.age <= 120)) {
            // Ages outside 1..120, including the 0 set for missing or non-numeric input, are left
            // out.
            request.requestUrl += "&" + "a" + "=" + request.age;
        }
        // gender
        if(!request.gender.equals("")) {
            request.requestUrl += "&" + "g" + "=" + request.gender;
        }
        // keywords
        if(!request.keywords.equals("")) {
            request.requestUrl += "&" + "k" + "=" + request.keywords;
        }
        // gps lat & long
        if(!request.gpsLocation.equals("")) {
            request.requestUrl += "&" + "lg" + "=" + request.gpsLocation;
        }
        // location codes
        if(!request.location.equals("")) {
            // Location codes are checked only here, so an invalid value is dropped with a message
            // rather than rejected at construction.
            if(request.isLocationValid()) {
                request.requestUrl += "&" + "l" + "=" + request.location;
            }
        }
        // Sha1ed AID
        if(!request.uniqueIdSha1.equals("")) {
            request.requestUrl += "&" + "iesha" + "=" + request.uniqueIdSha1;
        }
        // Md5ed AID
        if(!request.uniqueIdMd5.equals("")) {
            request.requestUrl += "&" + "iemd" + "=" + request.uniqueIdMd5;
        }
        
        if(isFullScreen) {
            request.requestUrl = request.requestUrl + "&fs=" + isFullScreen;
        }
        // A failed HTTP fetch throws out of this method; a failed socket fetch returns "".
        request.response = request.fetchText(request.requestUrl);
        // a failed socket fetch gives "", and an answer without these markers holds no ad
        if(request.response.indexOf("Error=\"") == -1 || request.response.indexOf("Client Id=\"") == -1) {
            // Without both markers the reply holds no ad, so the request ends as internal error 2.
            request.adState = 2; // internal error
            AdClient.getInstance().requestDone();
            return;
        }
        // Adding 7 skips the seven characters of Error=" and the value runs to the next quote, so
        // a reply with Error="OK" gives status "OK".
        int responseStartIndex = request.response.indexOf("Error=") + 7;
        String responseTmp = request.response.substring(responseStartIndex);
        request.status = responseTmp.substring(0, responseTmp.indexOf("\""));
        // Adding 11 skips the eleven characters of Client Id=" and the value runs to the next
        // quote.
        int clientIdStartIndex = request.response.indexOf("Client Id=") + 11;
        responseTmp = request.response.substring(clientIdStartIndex);
        String clientIdFromServer = responseTmp.substring(0, responseTmp.indexOf("\""));
        try {
            // The server's id overwrites record 1 when exactly one record exists; otherwise it is
            // added as a new record, so a store that already holds several records keeps growing
            // and readStoredClientId keeps returning "-1". Record store errors are ignored.
            RecordStore rs = RecordStore.openRecordStore(request.appId, true); // open with ability to create record store
            int numRecords = rs.getNumRecords();
            if(numRecords == 1) {
                rs.setRecord(1, clientIdFromServer.getBytes(), 0, clientIdFromServer.getBytes().length);
            } else {
                rs.addRecord(clientIdFromServer.getBytes(), 0, clientIdFromServer.getBytes().length);
            }
            rs.closeRecordStore();
        } catch(Exception e) { // catch all exceptions
        }
        // A status containing "OK" or "House Ad" counts as success; otherwise "Invalid Input" or
        // "Unknown AppID" gives state 4, and anything else gives state 2.
        if(request.status.indexOf("OK") == -1 && request.status.indexOf("House Ad") == -1) {
            if(request.status.indexOf("Invalid Input") != -1 || request.status.indexOf("Unknown AppID") != -1) {
                System.out.println("You are using Invalid input parameters. "
                        + "Can you please check the app Id that you're using and try again?");
                request.adState = 4; // invalid parameters
                AdClient.getInstance().requestDone();
            } else {
                System.out.println("Internal Error occured. if this problem consists, please email support@adserver.example ");
                request.adState = 2; // internal error
                AdClient.getInstance().requestDone();
            }
        } else {
            if(request.status.indexOf("House Ad") != -1) {
                request.adState = 3; // house ad
            }
            // The click URL is the text between the first <tns:URL> and the first </tns:URL>.
            int urlStart = request.response.indexOf(urlStartTag) + urlStartTag.length();
            int urlEnd = request.response.indexOf(urlEndTag);
            request.clickUrl = request.response.substring(urlStart, urlEnd);
            
            // The image URL is taken the same way from the first <tns:Image> pair.
            int imageStart = request.response.indexOf(imageStartTag) + imageStartTag.length();
            int imageEnd = request.response.indexOf(imageEndTag);
            adUrl = request.response.substring(imageStart, imageEnd);
            // Each "amp;" is removed, so "a=1&amp;b=2" becomes "a=1&b=2"; an "amp;" not preceded
            // by & is removed as well.
            while(adUrl.indexOf("amp;") != -1) {
                String before = adUrl.substring(0, adUrl.indexOf("amp;"));
                String after = adUrl.substring(adUrl.indexOf("amp;") + 4);
                adUrl = before + after;
            }

            while(request.clickUrl.indexOf("amp;") != -1) {
                String before = request.clickUrl.substring(0, request.clickUrl.indexOf("amp;"));
                String after = request.clickUrl.substring(request.clickUrl.indexOf("amp;") + 4);
                request.clickUrl = before + after;
            }

            // Banner: the raw bytes are decoded here. On the socket path, an image URL containing
            // the API host uses the primary socket and any other URL uses the CDN socket.
            if(request.adType == 1) {
                if(!request.useSocket) {
                    byte[] imageData = request.fetchHttp(adUrl);
                    if(imageData != null) {
                        request.adImage = Image.createImage(imageData, 0, imageData.length);
                    }
                } else {
                    if(request.useSocket && adUrl.indexOf(request.host) != -1) {
                        byte[] imageData = request.fetchSocket(adUrl, false);
                        if(imageData != null) {
                            request.adImage = Image.createImage(imageData, 0, imageData.length);
                        }
                    } else {
                        byte[] imageData = request.fetchSocket(adUrl, true);
                        if(imageData != null) {
                            request.adImage = Image.createImage(imageData, 0, imageData.length);
                        }
                    }
                }
                // Inserting at 0 and 1 puts the newest image and click URL at the front; a failed
                // fetch leaves adImage unchanged, possibly null, and it is inserted as is.
                AdClient.getInstance().banner.insertElementAt(request.adImage, 0); // AdClient.banner holds [image, click URL]
                AdClient.getInstance().banner.insertElementAt(request.clickUrl, 1);
                AdClient.getInstance().requestDone();
            } else if(request.adType == 2) {
                if(!request.useSocket) {
                    request.adImage = request.loadImageHttp(adUrl);
                } else {
                    if(request.useSocket && adUrl.indexOf(request.host) != -1) {
                        request.adImage = request.loadImageSocket(adUrl, false);
                                                
                    } else {
                        request.adImage = request.loadImageSocket(adUrl, true);
                        
                    }
                }

                // setCurrent(null) is passed on the display of AdClient's MIDlet before the
                // repaint.
                Display.getDisplay(AdClient.getInstance().midlet).setCurrent(null);
                AdClient.getInstance().repaint();
                AdClient.getInstance().requestDone();
            }
        }
    }

    /**
     * adState becomes 1 and 1 is returned, whatever state is passed in.
     */
    static int setLoadedState(AdRequest request, int state) {
        request.adState = 1;
        return 1;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
