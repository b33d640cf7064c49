/*
 * Holds a category id, a problem id and description, and a subproblem id and description, all as
 * package-visible Strings, and turns them into a display label through toString.
 */
package com.db.myappattendance.bean;

public class HDProblems {
	String it_service_category_id,it_problem_id,it_subproblem_id,it_problem_desc,it_subproblem_desc;

	public String getIt_service_category_id() {
		return it_service_category_id;
	}

	public void setIt_service_category_id(String it_service_category_id) {
		this.it_service_category_id = it_service_category_id;
	}

	public String getIt_problem_id() {
		return it_problem_id;
	}

	public void setIt_problem_id(String it_problem_id) {
		this.it_problem_id = it_problem_id;
	}

	public String getIt_subproblem_id() {
		return it_subproblem_id;
	}

	public void setIt_subproblem_id(String it_subproblem_id) {
		this.it_subproblem_id = it_subproblem_id;
	}

	public String getIt_problem_desc() {
		return it_problem_desc;
	}

	public void setIt_problem_desc(String it_problem_desc) {
		this.it_problem_desc = it_problem_desc;
	}

	public String getIt_subproblem_desc() {
		return it_subproblem_desc;
	}

	public void setIt_subproblem_desc(String it_subproblem_desc) {
		this.it_subproblem_desc = it_subproblem_desc;
	}
		
	@Override
	public String toString() {
		// A problem id of "0" gives only the problem description; any other id joins both
		// descriptions, so "Printer" and "Jam" give "Printer / Jam". A null subproblem description
		// shows as "null", and a null it_problem_id throws NullPointerException here.
		if (it_problem_id.equalsIgnoreCase("0")) {
			return it_problem_desc;
		}else {
			return it_problem_desc+" / "+it_subproblem_desc;	
		}
		
	}
}
