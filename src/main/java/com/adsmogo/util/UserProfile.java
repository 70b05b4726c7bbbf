package com.adsmogo.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;

/**
 * Process-wide static profile state.
 */
public class UserProfile {

	private static String userId;
	private static GregorianCalendar birthday;
	private static String city;
	private static String region;
	private static String country;
	private static String userTag;
	private static String userName;
	private static Gender gender;
	private static Set interests;
	public static String defaultValue = "";

	/**
	 * Sets every field to null except gender, which becomes UNKNOWN.
	 */
	public static void reset() {
		userId = null;
		userName = null;
		gender = Gender.UNKNOWN;
		birthday = null;
		city = null;
		region = null;
		country = null;
		interests = null;
		userTag = null;
	}

	static {
		// Ensures gender starts as UNKNOWN rather than null.
		reset();
	}

	/**
	 * Gets the user id.
	 * 
	 * @return The user id
	 */
	public static String getUserId() {
		return userId;
	}

	/**
	 * Gets the user gender.
	 * 
	 * @return The user gender, either Gender.MALE, Gender.FEMALE or
	 *         Gender.UNKNOWN
	 */
	public static Gender getGender() {
		return gender;
	}

	/**
	 * Gets the user age.
	 * 
	 * @return The user age or -1 if no birthday provided.
	 */
	public static int getAge() {
		if (birthday != null) {
			Calendar today = Calendar.getInstance();
			int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
			// Month*100 + day compares dates within a year, e.g. March 5 gives 205 because months
			// count from 0. Before the birthday, one year is taken off.
			if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
					< birthday.get(Calendar.MONTH) * 100 + birthday.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
			return age;
		}
		return -1;
	}

	/**
	 * Gets the user city.
	 * 
	 * @return The user city
	 */
	public static String getCity() {
		return city;
	}

	/**
	 * Gets the user birthday.
	 * 
	 * @return The user birthday or null if non-provided.
	 */
	public static GregorianCalendar getBirthday() {
		return birthday;
	}

	/**
	 * Gets the user region.
	 * 
	 * @return The user region
	 */
	public static String getRegion() {
		return region;
	}

	/**
	 * Gets the user interests.
	 * 
	 * @return The user interests
	 */
	public static Set getInterests() {
		return interests;
	}

	/**
	 * Gets the user country.
	 * 
	 * @return The user country
	 */
	public static String getCountry() {
		return country;
	}
}
