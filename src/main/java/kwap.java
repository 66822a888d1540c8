/*
 * Separate MIDlet that reads the device platform on start, builds a web address and hands it to
 * the platform browser through platformRequest, then exits. The address is the text in a bundled
 * resource after a marker, up to the first line-break tag, with the platform appended. If the
 * resource cannot be read, or the result lacks an http prefix, a fixed default is used.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public class kwap extends MIDlet {
	
	public static String platform;
	
	/**
	 * Reads the platform first, then opens the link, so the address carries the platform.
	 */
	public final void startApp()
	{
		platform = "j2me";
		try{
			// getProperty may return null, which then appears in the address as the text null.
			platform = System.getProperty("microedition.platform"); 
		}catch(Exception e){
			platform = "j2me";
		}
		openLink();
		
	}
	private void openLink() {
		try { 
			String goUrl="http://portal.example/?fr=game&ua="+platform;
			InputStream is = this.getClass().getResourceAsStream("/axypacker.mid");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			String readStr = null;
			try {
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				os.flush();
				buf = os.toByteArray();
				readStr = new String(buf, "UTF-8");								
				is.close();
				os.close();
				if(readStr.indexOf("ddd]") != -1){					
					int offset=4;
					readStr = readStr.substring(readStr.indexOf("ddd]")+offset, readStr.indexOf("<br />"));					
				}
				goUrl = readStr+"&ua="+platform;
			} catch (IOException e) {
				goUrl="http://portal.example/?fr=game&ua="+platform;
			}
			
			/**
			 * 链接有误时改用默认链接
			**/
			if (goUrl.indexOf("http://") == -1){
				goUrl="http://portal.example/?fr=game&ua="+platform;
			}
			
			platformRequest(goUrl);
			// Exits right after the request, whether or not the browser opened.
			notifyDestroyed();
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
			notifyDestroyed();
		}
	}

	public final void pauseApp() {}
	public final void destroyApp(boolean unconditional){}
}
