/*
 * ArrayList filled from a string array when constructed; used for the domain suffix lists.
 */
package com.adsmogo.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 继承了ArrayList,目的是为了隐藏一些繁琐的add操作
 */
class StringList extends ArrayList implements Serializable{
	
	public StringList(String[] strArr){
		for (String string : strArr) {
			this.add(string);
		}
	}
}
