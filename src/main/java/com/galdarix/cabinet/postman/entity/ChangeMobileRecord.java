/*
 * Records one phone number change for an order: old and new customer numbers, a courier number and
 * a creation time, with accessor names that keep the snake_case field names.
 */
package com.galdarix.cabinet.postman.entity;

public class ChangeMobileRecord  {
		/**
		 * Boxed Integer, so it is null until set, and unboxing it into an int then throws
		 * NullPointerException.
		 */
		private Integer id;
		private String order_no;
		private String old_customer_phone;
		private String new_customer_phone;
		private String courier_no;
		private String create_time;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getOrder_no() {
			return order_no;
		}

		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}

		public String getOld_customer_phone() {
			return old_customer_phone;
		}

		public void setOld_customer_phone(String old_customer_phone) {
			this.old_customer_phone = old_customer_phone;
		}

		public String getNew_customer_phone() {
			return new_customer_phone;
		}

		public void setNew_customer_phone(String new_customer_phone) {
			this.new_customer_phone = new_customer_phone;
		}

		public String getCourier_no() {
			return courier_no;
		}

		public void setCourier_no(String courier_no) {
			this.courier_no = courier_no;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
}
