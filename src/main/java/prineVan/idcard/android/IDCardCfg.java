/*
 * An activity that lets the user pick one of twenty card types and saves the choice to
 * "idcard.cfg" in an "AndroidWT" folder under the path that Common.getSDPath() returns. In
 * onCreate, readtxt loads the file and the text is split on "==##". String2Int turns the first
 * field into an id, and the radio button with that id is checked. The save button writes the
 * checked id as "<id>==##END" through StringBufferDemo and shows a toast with the result. The
 * trailing "END" gives the reader the second field it needs, so the writer and the reader must
 * keep this format in step.
 */
package prineVan.idcard.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.kernal.lisence.Common;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import com.evletix.life.sfss.R;

/**
 * Buttons 1 to 16 stand for ids 1 to 16, and buttons 17 to 20 stand for 1100, 1000, 1003 and 1004.
 * The same mapping appears in the load checks and in the save chain, so a change must be made in
 * both places.
 */
public class IDCardCfg extends Activity {
	private static final String TAG = "IDCardCfg";
	private Button butclose;
	private Button mbutlog;
	private Button returnbutlog;

	
	private RadioButton radiobutcardtype1;
	private RadioButton radiobutcardtype2;
	private RadioButton radiobutcardtype3;
	private RadioButton radiobutcardtype4;
	private RadioButton radiobutcardtype5;
	private RadioButton radiobutcardtype6;
	private RadioButton radiobutcardtype7;
	private RadioButton radiobutcardtype8;
	private RadioButton radiobutcardtype9;
	private RadioButton radiobutcardtype10;
	private RadioButton radiobutcardtype11;
	private RadioButton radiobutcardtype12;
	private RadioButton radiobutcardtype13;
	private RadioButton radiobutcardtype14;
	private RadioButton radiobutcardtype15;
	private RadioButton radiobutcardtype16;
	private RadioButton radiobutcardtype17;
	private RadioButton radiobutcardtype18;
	private RadioButton radiobutcardtype19;
	private RadioButton radiobutcardtype20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, because Android does not allow
		// window features to be requested after content has been added.
		setContentView(R.layout.idcardcfg);

		radiobutcardtype1 = (RadioButton) findViewById(R.id.radiobutcardtype1);
		radiobutcardtype2 = (RadioButton) findViewById(R.id.radiobutcardtype2);
		radiobutcardtype3 = (RadioButton) findViewById(R.id.radiobutcardtype3);
		radiobutcardtype4 = (RadioButton) findViewById(R.id.radiobutcardtype4);
		radiobutcardtype5 = (RadioButton) findViewById(R.id.radiobutcardtype5);
		radiobutcardtype6 = (RadioButton) findViewById(R.id.radiobutcardtype6);
		radiobutcardtype7 = (RadioButton) findViewById(R.id.radiobutcardtype7);
		radiobutcardtype8 = (RadioButton) findViewById(R.id.radiobutcardtype8);
		radiobutcardtype9 = (RadioButton) findViewById(R.id.radiobutcardtype9);
		radiobutcardtype10 = (RadioButton) findViewById(R.id.radiobutcardtype10);
		radiobutcardtype11 = (RadioButton) findViewById(R.id.radiobutcardtype11);
		radiobutcardtype12 = (RadioButton) findViewById(R.id.radiobutcardtype12);
		radiobutcardtype13 = (RadioButton) findViewById(R.id.radiobutcardtype13);
		radiobutcardtype14 = (RadioButton) findViewById(R.id.radiobutcardtype14);
		radiobutcardtype15 = (RadioButton) findViewById(R.id.radiobutcardtype15);
		radiobutcardtype16 = (RadioButton) findViewById(R.id.radiobutcardtype16);
		radiobutcardtype17 = (RadioButton) findViewById(R.id.radiobutcardtype17);
		radiobutcardtype18 = (RadioButton) findViewById(R.id.radiobutcardtype18);
		radiobutcardtype19 = (RadioButton) findViewById(R.id.radiobutcardtype19);
		radiobutcardtype20 = (RadioButton) findViewById(R.id.radiobutcardtype20);
		
		// Zero matches no button, so if the file is missing, short or unparseable, nothing starts
		// checked.
		int nMainID = 0;
		
	 String  Sysconfig = "";
	  // A read failure is only logged and Sysconfig stays "", so the screen still opens.
	  try{
		  Sysconfig = readtxt();
		  }
		 catch (Exception e){
			 e.printStackTrace();
		  }
		  

	  // For example, "3==##END" splits into ["3","END"], which has length 2, so nMainID becomes 3.
	  // An empty string gives [""], which has length 1, so nMainID stays 0.
	  String[] szSysConfig = Sysconfig.split("==##");
	  if (szSysConfig != null &&szSysConfig.length>=2)
		{
		  nMainID = String2Int(szSysConfig[0]);
		}
	  
		  // These are separate ifs, not an else chain, but the ids are distinct, so at most one
		  // button is checked here.
		  if(nMainID==1)
		  {
			  radiobutcardtype1.setChecked(true); 
		  }
		  if(nMainID==2)
		  {
		      radiobutcardtype2.setChecked(true);
		  }
		  if(nMainID==3)
		  {
		      radiobutcardtype3.setChecked(true);
		  }
		  if(nMainID==4)
		  {
		      radiobutcardtype4.setChecked(true);
		  }
		  if(nMainID==5)
		  {
		     radiobutcardtype5.setChecked(true);
		  }
		  if(nMainID==6)
		  {
		      radiobutcardtype6.setChecked(true);
		  }
		  if(nMainID==7)
		  {
		      radiobutcardtype7.setChecked(true);
		  }
		  if(nMainID==8)
		  {
		      radiobutcardtype8.setChecked(true);
		  }
		  if(nMainID==9)
		  {
			  radiobutcardtype9.setChecked(true); 
		  }
		  if(nMainID==10)
		  {
		       radiobutcardtype10.setChecked(true);
		  }
		  if(nMainID==11)
		  {
			  radiobutcardtype11.setChecked(true); 
		  }
		  if(nMainID==12)
		  {
		      radiobutcardtype12.setChecked(true);
		  }
		  if(nMainID==13)
		  {
		      radiobutcardtype13.setChecked(true);
		  }
		  if(nMainID==14)
		  {
		      radiobutcardtype14.setChecked(true);
		  }
		  if(nMainID==15)
		  {
		     radiobutcardtype15.setChecked(true);
		  }
		  if(nMainID==16)
		  {
		      radiobutcardtype16.setChecked(true);
		  }
		  // The last four ids are not consecutive, so the buttons cannot be picked by an index
		  // computed from the id.
		  if(nMainID==1100)
		  {
		      radiobutcardtype17.setChecked(true);
		  }
		  if(nMainID==1000)
		  {
			  radiobutcardtype18.setChecked(true); 
		  }
		  if(nMainID==1003)
		  {
		       radiobutcardtype19.setChecked(true);
		  }
		  if(nMainID==1004)
		  {
			  radiobutcardtype20.setChecked(true); 
		  }
		
		
		mbutlog = (Button) findViewById(R.id.butlog);
		mbutlog.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each handler wraps its body between the instrumentation enter call and exit
				// call.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventEnter(v, this);
			
				  // The first checked button in this order wins. If none is checked, the id stays
				  // "" and "==##END" is saved. On the next load that splits into ["","END"],
				  // String2Int("") returns 0, and no button is checked.
				  String strtypeselected = "";
				  if(radiobutcardtype1.isChecked())
				  {
					  strtypeselected = "1"; 
				  }
				  else if(radiobutcardtype2.isChecked())
				  {
					  strtypeselected = "2"; 
				  }
				  else if(radiobutcardtype3.isChecked())
				  {
					  strtypeselected = "3"; 
				  }
				  else if(radiobutcardtype4.isChecked())
				  {
					  strtypeselected = "4"; 
				  }
				  else if(radiobutcardtype5.isChecked())
				  {
					  strtypeselected = "5"; 
				  }
				  else if(radiobutcardtype6.isChecked())
				  {
					  strtypeselected = "6"; 
				  }
				  else if(radiobutcardtype7.isChecked())
				  {
					  strtypeselected = "7"; 
				  }
				  else  if(radiobutcardtype8.isChecked())
				  {
					  strtypeselected = "8"; 
				  }
				  else  if(radiobutcardtype9.isChecked())
				  {
					  strtypeselected = "9"; 
				  }
				  else  if(radiobutcardtype10.isChecked())
				  {
					  strtypeselected = "10"; 
				  }
				  else  if(radiobutcardtype11.isChecked())
				  {
					  strtypeselected = "11"; 
				  }
				  else  if(radiobutcardtype12.isChecked())
				  {
					  strtypeselected = "12"; 
				  }
				  else if(radiobutcardtype13.isChecked())
				  {
					  strtypeselected = "13"; 
				  }
				  else if(radiobutcardtype14.isChecked())
				  {
					  strtypeselected = "14"; 
				  }
				  else if(radiobutcardtype15.isChecked())
				  {
					  strtypeselected = "15"; 
				  }
				  else  if(radiobutcardtype16.isChecked())
				  {
					  strtypeselected = "16"; 
				  }
				  else if(radiobutcardtype17.isChecked())
				  {
					  strtypeselected = "1100"; 
				  }
				  else if(radiobutcardtype18.isChecked())
				  {
					  strtypeselected  = "1000"; 
				  }
				  else if(radiobutcardtype19.isChecked())
				  {
					  strtypeselected  = "1003"; 
				  }
				  else if(radiobutcardtype20.isChecked())
				  {
					  strtypeselected  = "1004"; 
				  }

				
				// For example, choosing button 18 gives "1000==##END".
				String cfg = "";
				cfg += strtypeselected ;
				cfg +="==##";

				cfg += "END";
				try {
					// A false result means the storage path was empty or null. An IOException from
					// creating or writing the file is caught below and shows the same failure
					// toast.
					boolean saved = StringBufferDemo(cfg);
					if(saved)
					{					
					  Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();					  
					}
				    else
				    {
				  	   Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();		
				  	  
				    }
						
				} catch (IOException e1) {
					Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();			
				}
				NBSActionInstrumentation.onClickEventExit();
			}

		});
		
		// This handler only does the instrumentation calls. It neither saves nor finishes the
		// activity.
		returnbutlog = (Button) findViewById(R.id.returnbutlog);//return
		returnbutlog.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				NBSActionInstrumentation.onClickEventExit();
			}

		});
		
		
		butclose = (Button) findViewById(R.id.butclose);//close
		butclose.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Finishing here leaves the screen without saving, so the file stays as it was.
				IDCardCfg.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}

		});
	}
	
	
	/**
	 * Replaces the config file with str encoded as UTF-8 and creates the AndroidWT folder if it is
	 * missing. It returns false only when the storage path is empty or null and true once the
	 * write completes. Errors while creating or writing the file reach the caller as IOException.
	 */
	public  boolean StringBufferDemo(String str) throws IOException  
    {  
		boolean fleg=true;
		Common common = new Common();
		String paths = common.getSDPath();
		if (paths.equals("")) {
		    return false;
		}
		if(paths!=null)
		{
			paths = paths + "/AndroidWT";
		}
		else
		{
			return false;
		}
        StringBuffer sb = new StringBuffer();
        
        //如果指定文件不存在，则创建文件
        File dir=new File(paths);
        if(!dir.exists()){
        	dir.mkdirs();
        }
      	File file=new File(paths + "/idcard.cfg");
      	if(file.exists()){
    	   // Deleting and recreating the file first means the append-mode stream below starts from
    	   // an empty file, so the file ends up holding only str.
    	   file.delete();
    	}
      	
      	file.createNewFile();
       // The true flag opens the stream in append mode, but the file was just recreated empty, so
       // nothing earlier is kept.
       FileOutputStream out = new FileOutputStream(file,true); 
       //如果追加方式用true
          for (int i = 0; i < 1; i++) {  
              // The loop runs once, so str is written exactly one time.
              sb.append(str);  
              //字节流追加到文件  
              out.write(sb.toString().getBytes("utf-8"));  
          }  
          out.close(); 
          
        return  fleg; 
    } 
	
	   /**
	    * Returns 0 for null, empty or non-numeric input. For example, "abc" throws
	    * NumberFormatException, which is caught, so the result is 0, while "1004" gives 1004.
	    * Because 0 matches no button, bad input leaves nothing checked.
	    */
	   public int String2Int(String stri)
	    {
	     int nRet = 0;
	     if(stri==null||stri.equals(""))
	     {
	      return nRet;
	     }
	     try{
	     nRet = Integer.parseInt(stri);
	     }
	     catch (Exception e){
		  e.printStackTrace();
		 }
	     return nRet;
	    }

	    
	    /**
	     * Returns the whole file as one string, or "" when the storage path is empty or null or
	     * the file does not exist.
	     */
	    public String readtxt() throws IOException 
	    {
	        Common common = new Common();
	        String paths = common.getSDPath();
	        if (paths.equals("")) 
		    {
		       // Both early returns give "", which the caller splits into one field, so the
		       // default id 0 is kept.
		       return "";
		    }
	        if(paths!=null)
	        {
	        	paths = paths + "/AndroidWT/idcard.cfg";
	        }
	        else
	        {
	        	return "";
	        }
	        File file = new File(paths);  
            
	        if(file.exists()){  
	            
	            FileReader fileReader=new FileReader(paths);  
	            BufferedReader br=new BufferedReader(fileReader);  
	            String str = "";
	            String line= "";  
	            line=br.readLine();  
	            // Lines are joined without separators. A file holding "3==##" and "END" on two
	            // lines therefore reads as "3==##END" and still parses.
	            while(line!=null){  
	                str += line;  
	                line=br.readLine();  
	            }  
	            // Closing the BufferedReader also closes the FileReader it wraps, so the second
	            // close has no further effect.
	            br.close();             
	            fileReader.close();
	            return str;
	        }           
	        else
	        return  "";           
	    }
	    

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means the activity does not survive going to the background. Opening
		// it again runs onCreate, which reads the file anew.
		finish();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android requires overrides of onConfigurationChanged to call the superclass, and throws
		// otherwise.
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = this.getResources().getConfiguration().orientation;
		}
	}
}
