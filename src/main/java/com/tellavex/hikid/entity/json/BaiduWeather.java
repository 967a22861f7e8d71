/*
 * Maps the weather reply as a tree: the top object has a status and a list of Results, and each
 * Results holds a PM2.5 value, a list of Index advice items and a list of WeatherData days. Every
 * value is a string. Results, WeatherData and Index are non-static inner classes, so each instance
 * refers to its enclosing object, and Java serialization writes that enclosing object too, which
 * is why the outer classes must also be Serializable.
 */
package com.tellavex.hikid.entity.json;

import java.io.Serializable;
import java.util.List;

/**
 * 百度天气返回结果，字段名与百度接口的键名一致；
 * 作为 Bundle 参数传递，嵌套类也须可序列化
 */
public class BaiduWeather implements Serializable {
	/**
	 * Kept as the raw string from the reply; nothing in this class interprets it.
	 */
	private String status;
	/**
	 * Null when the reply has no results key.
	 */
	private List<Results> results;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Results> getResults() {
		return results;
	}

	public void setResults(List<Results> results) {
		this.results = results;
	}

	/**
	 * 城市天气
	 */
	public class Results implements Serializable {
		/**
		 * Held as text, so the reply value never has to be numeric.
		 */
		private String pm25;
		private List<Index> index;
		/**
		 * The underscore matches the reply key exactly; renaming the field would break the
		 * mapping.
		 */
		private List<WeatherData> weather_data;

		public String getPm25() {
			return pm25;
		}

		public void setPm25(String pm25) {
			this.pm25 = pm25;
		}

		public List<Index> getIndex() {
			return index;
		}

		public void setIndex(List<Index> index) {
			this.index = index;
		}

		public List<WeatherData> getWeather_data() {
			return weather_data;
		}

		public void setWeather_data(List<WeatherData> weather_data) {
			this.weather_data = weather_data;
		}

		/**
		 * 一天的天气，date 形如 "周一 03月07日 (实时：12℃)"
		 */
		public class WeatherData implements Serializable {
			private String date;
			/**
			 * Image addresses are stored as given; nothing here loads them.
			 */
			private String dayPictureUrl;
			private String nightPictureUrl;
			private String weather;
			private String wind;
			private String temperature;

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getDayPictureUrl() {
				return dayPictureUrl;
			}

			public void setDayPictureUrl(String dayPictureUrl) {
				this.dayPictureUrl = dayPictureUrl;
			}

			public String getNightPictureUrl() {
				return nightPictureUrl;
			}

			public void setNightPictureUrl(String nightPictureUrl) {
				this.nightPictureUrl = nightPictureUrl;
			}

			public String getWeather() {
				return weather;
			}

			public void setWeather(String weather) {
				this.weather = weather;
			}

			public String getWind() {
				return wind;
			}

			public void setWind(String wind) {
				this.wind = wind;
			}

			public String getTemperature() {
				return temperature;
			}

			public void setTemperature(String temperature) {
				this.temperature = temperature;
			}
		}

		/**
		 * 生活指数，如 title "穿衣"，des 为建议
		 */
		public class Index implements Serializable {
			private String title;
			private String des;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDes() {
				return des;
			}

			public void setDes(String des) {
				this.des = des;
			}
		}
	}
}
