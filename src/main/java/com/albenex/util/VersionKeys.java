/*
 * Builds, once when the class is first loaded, a fixed lookup from an app version string to the
 * key string used with that version. Lookups go by exact version text, so "5.3" and "5.3.0" are
 * different entries and an unlisted version gets null from get. Several versions share a value.
 * For example, 6.4 through 6.5 reuse the value first given for 5.7, 6.5.1 through 6.5.6 reuse the
 * one for 6.0.2, and 6.2 and 6.3 share one.
 */
package com.albenex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本号和版本号对应的Keys
 */
public class VersionKeys {

	/**
	 * Being a HashMap, the map ignores insertion order, so listing 5.4.1 after 5.6 changes
	 * nothing; a second put for the same version would replace the earlier value. The field is
	 * public and not final, so any code can add entries or reassign it.
	 */
	public static Map<String, String> VERSION_KEYS = new HashMap<String, String>();;
	
	static {
		// The first two entries are keyed by plain numbers, 1000 and 10000, rather than dotted
		// versions, and are looked up like any other key.
		VERSION_KEYS.put("1000", "{APP_KEY_PLACEHOLDER_01}");
		VERSION_KEYS.put("10000", "{APP_KEY_PLACEHOLDER_02}");
		
		// v5.2.4 
		VERSION_KEYS.put("5.2.4", "{APP_KEY_PLACEHOLDER_03}"); 
		
		// v5.2.5 
		VERSION_KEYS.put("5.2.5", "{APP_KEY_PLACEHOLDER_04}"); 

		// v5.3 
		VERSION_KEYS.put("5.3",   "{APP_KEY_PLACEHOLDER_05}");
		
		// v5.4 
		VERSION_KEYS.put("5.4",   "{APP_KEY_PLACEHOLDER_06}");
		
		// v5.5
		VERSION_KEYS.put("5.5",   "{APP_KEY_PLACEHOLDER_07}"); 
		
		// v5.5.1 
		VERSION_KEYS.put("5.5.1",   "{APP_KEY_PLACEHOLDER_08}");
		
		// v5.6 
		VERSION_KEYS.put("5.6",   "{APP_KEY_PLACEHOLDER_09}");
		
		// v5.4.1
		VERSION_KEYS.put("5.4.1",   "{APP_KEY_PLACEHOLDER_10}");
		
		// v5.4.2
		VERSION_KEYS.put("5.4.2",   "{APP_KEY_PLACEHOLDER_11}");
		
		// v5.5.2
		VERSION_KEYS.put("5.5.2",   "{APP_KEY_PLACEHOLDER_12}");
		
		// v5.5.3
		VERSION_KEYS.put("5.5.3",   "{APP_KEY_PLACEHOLDER_13}");
		
		// v5.5.4
		VERSION_KEYS.put("5.5.4",   "{APP_KEY_PLACEHOLDER_14}");
		
		// v5.7
		VERSION_KEYS.put("5.7",   "{APP_KEY_PLACEHOLDER_15}");
		
		// v5.8
		VERSION_KEYS.put("5.8",   "{APP_KEY_PLACEHOLDER_16}");
				
		// v5.8.1
		VERSION_KEYS.put("5.8.1",   "{APP_KEY_PLACEHOLDER_17}");
						
		// v5.8.3
		VERSION_KEYS.put("5.8.3",   "{APP_KEY_PLACEHOLDER_18}");
								
		// v5.8.4
		VERSION_KEYS.put("5.8.4",   "{APP_KEY_PLACEHOLDER_19}");
		
		// v5.9
		VERSION_KEYS.put("5.9",   "{APP_KEY_PLACEHOLDER_20}");
										
		// v5.9.1
		VERSION_KEYS.put("5.9.1",   "{APP_KEY_PLACEHOLDER_21}");
		
		// v6.0
		VERSION_KEYS.put("6.0",   "{APP_KEY_PLACEHOLDER_22}");
		
		// v6.0.1
		VERSION_KEYS.put("6.0.1",   "{APP_KEY_PLACEHOLDER_23}");
		
		// v6.0.2
		VERSION_KEYS.put("6.0.2",   "{APP_KEY_PLACEHOLDER_24}");
		
		// v6.0.3
		VERSION_KEYS.put("6.0.3",   "{APP_KEY_PLACEHOLDER_25}");
		
		// v6.1
		VERSION_KEYS.put("6.1",   "{APP_KEY_PLACEHOLDER_26}");
		// v6.2
		VERSION_KEYS.put("6.2",   "{APP_KEY_PLACEHOLDER_27}");
		// v6.3
		VERSION_KEYS.put("6.3",   "{APP_KEY_PLACEHOLDER_27}");
		
		// v6.4
		VERSION_KEYS.put("6.4",   "{APP_KEY_PLACEHOLDER_15}");
		// v6.4.1
		VERSION_KEYS.put("6.4.1",   "{APP_KEY_PLACEHOLDER_15}");
		// v6.4.2
		VERSION_KEYS.put("6.4.2",   "{APP_KEY_PLACEHOLDER_15}");
		// v6.4.3
		VERSION_KEYS.put("6.4.3",   "{APP_KEY_PLACEHOLDER_15}");
		// v6.5
		VERSION_KEYS.put("6.5",   "{APP_KEY_PLACEHOLDER_15}");
		
		//v6.5.1
		VERSION_KEYS.put("6.5.1",   "{APP_KEY_PLACEHOLDER_24}");
		//v6.5.2
		VERSION_KEYS.put("6.5.2",   "{APP_KEY_PLACEHOLDER_24}");
		//v6.5.3
		VERSION_KEYS.put("6.5.3",   "{APP_KEY_PLACEHOLDER_24}");
		//v6.5.4
		VERSION_KEYS.put("6.5.4",   "{APP_KEY_PLACEHOLDER_24}");
		//v6.5.5
		VERSION_KEYS.put("6.5.5",   "{APP_KEY_PLACEHOLDER_24}");
		//v6.5.6
		VERSION_KEYS.put("6.5.6",   "{APP_KEY_PLACEHOLDER_24}");

		// v6.6
		VERSION_KEYS.put("6.6", "{APP_KEY_PLACEHOLDER_28}");

		// v6.6.1
		VERSION_KEYS.put("6.6.1", "{APP_KEY_PLACEHOLDER_29}");

		// v6.6.2
		VERSION_KEYS.put("6.6.2", "{APP_KEY_PLACEHOLDER_30}");

		// 6.6.3
		VERSION_KEYS.put("6.6.3", "{APP_KEY_PLACEHOLDER_31}");

		//6.7.1
		VERSION_KEYS.put("6.7.1",   "{APP_KEY_PLACEHOLDER_32}");

		//6.7.2
		VERSION_KEYS.put("6.7.2",   "{APP_KEY_PLACEHOLDER_33}");

		//6.7.3
		VERSION_KEYS.put("6.7.3",   "{APP_KEY_PLACEHOLDER_34}");

		//6.8.1
		VERSION_KEYS.put("6.8.1",   "{APP_KEY_PLACEHOLDER_35}");

		//6.8.2
		VERSION_KEYS.put("6.8.2",   "{APP_KEY_PLACEHOLDER_36}");

		//6.8.3
		VERSION_KEYS.put("6.8.3",   "{APP_KEY_PLACEHOLDER_37}");

		//6.8.4
		VERSION_KEYS.put("6.8.4",   "{APP_KEY_PLACEHOLDER_38}");

		//6.8.5
		VERSION_KEYS.put("6.8.5",   "{APP_KEY_PLACEHOLDER_39}");

		//6.8.6
		VERSION_KEYS.put("6.8.6",   "{APP_KEY_PLACEHOLDER_40}");
	}
}
