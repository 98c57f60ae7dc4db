/*
 * Holds address parts (street, country code, city, name, sub-locality, country, state,
 * thoroughfare) as strings with plain getters and setters.
 */
package com.norvidor.bean.orders;

/**
 * 
 * @Description: 用户的信息详情 类
 * @ClassName: OrderDetailsAddressBean
 * @Package com.norvidor.bean.orders
 * 
 */
public class OrderDetailsAddressBean implements java.io.Serializable {
	/**
	 * Field names start with capitals, but property names derived from the accessors start
	 * lowercase (getStreet gives street), so field-based and accessor-based mapping see different
	 * names.
	 */
	private String Street; // 街道号码
	private String CountryCode; // 国家代码
	private String City; // 城市名称

	private String Name; // 地址名称[如 宏伟路 号码]

	private String SubLocality; // [如 上海宏伟路 
	private String Country; // 国家
	private String State; // 省
	private String Thoroughfare; // 街道名称
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		// No this is needed here. Java is case-sensitive, so the parameter street does not hide
		// the field Street, and the plain name assigns the field.
		Street = street;
	}
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSubLocality() {
		return SubLocality;
	}
	public void setSubLocality(String subLocality) {
		SubLocality = subLocality;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getThoroughfare() {
		return Thoroughfare;
	}
	public void setThoroughfare(String thoroughfare) {
		Thoroughfare = thoroughfare;
	}
}
