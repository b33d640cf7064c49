/*
 * Holds a name with taken, balance and carryForward values, all as Strings that the constructor
 * takes in the order name, taken, balance, carryForward.
 */
package com.db.myappattendance.bean;

public class LeaveMainBean {
	String name;
	String taken;
	String balance;
	String carryForward;
	
	
	public LeaveMainBean(String name, String taken, String balance, String carryForward) {
		super();
		this.name = name;
		this.taken = taken;
		this.balance = balance;
		this.carryForward = carryForward;
	}
	
	
	
	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getTaken() {
		return taken;
	}



	public void setTaken(String taken) {
		this.taken = taken;
	}



	public String getBalance() {
		return balance;
	}



	public void setBalance(String balance) {
		this.balance = balance;
	}



	public String getCarryForward() {
		return carryForward;
	}



	public void setCarryForward(String carryForward) {
		this.carryForward = carryForward;
	}



	/**
	 * Returns only the name, so anything that renders the object through toString shows just that,
	 * or null when no name was given.
	 */
	@Override
	public String toString() {
		return name;
	}


	

}
