package unnamed;
import android.content.*;
public class AirPlayConfig { static AirPlayConfig i; SharedPreferences p;
 public static AirPlayConfig getInstance(Context c){ if(i==null){i=new AirPlayConfig(); i.p=c.getSharedPreferences("fakecfg",0);} return i;}
 public String getServiceName(){return p.getString("n","BelneNex-1234");} public void setServiceName(String n){p.edit().putString("n",n).commit();}}
