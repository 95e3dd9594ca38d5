package com.dalvilia.tms4webserver.header;

/**
 * This class represents the header of an http
 * request or, response.<br>
 * Each header has a 
 * 
 * name ,value, 
 * type <br>
 * and a simple description<br>
 * of what it does
 */

public class Header {

		private String name, type;
		private String value,description;
		
		
		public Header setValue(String value) {
			this.value = value;
			return this;
		}
		
		public String getName() {
			return name;
		}
		
		public Header setName(String name) {
			this.name = name;
			return this;
		}
		
		public String getValue() {
			return value;
		}
		
		
		public Header setType(String type) {
			this.type = type;
			return this;
		}
		
		public String getType() {
			return type;
		}

		public Header setDescription(String description) {
			this.description = description;
			return this;
		}
		
		public String getDescription() {
			return description;
		}

		
}
