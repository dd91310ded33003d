/*
 * Base class with two type constants and an empty onEvent hook.
 */
package unnamed;

public abstract class BaseConfig
{
  public static final int TYPE_SINGLE = 1;
  public static final int TYPE_MULTI = 2;

  public  void onEvent(String event, int code){
  }
}
