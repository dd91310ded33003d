/*
 * Holds one mutable pair of key and value strings; the no-argument constructor starts both empty,
 * while the other stores the given values as they are, null included.
 */
package unnamed;

public class KeyValue 
	{
		private String key;
		private String value;
		
		public KeyValue()
		{
			key = new String();
			value = new String();
		}
		
		public KeyValue(String key, String value)
		{
			setKey(key);
			setValue(value);
		}
		
		public String getKey()
		{
			return key;
		}
		
		public void setKey(String keyin)
		
		{
			this.key = keyin;
		}
		
		public String getValue()
		{
			return value;
		}
		
		public void setValue(String valin)
		{
			this.value = valin;
		}
		
	}
