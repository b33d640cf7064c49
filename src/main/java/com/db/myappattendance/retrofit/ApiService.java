/*
 * Declares the Retrofit endpoints the app calls for login, clock-in and clock-out, shifts, leave,
 * attendance regularization, offices and clients, and the IT help desk, together with base URL and
 * token constants. Every method returns a Call<JsonElement>, so responses arrive as untyped JSON
 * that each caller must parse itself. Requests carry their data in three ways: a JsonObject body
 * serialized by the configured converter, path and query strings placed in the URL, or
 * form-encoded fields. Nothing is sent until the caller executes or enqueues the returned Call,
 * and each Call runs once unless cloned.
 */
package com.db.myappattendance.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final. Retrofit rejects a base URL without a
     * trailing slash, and relative paths such as api/login are appended after it.
     */
    String BASEURL = "https://attendance.company.example/user/";
    String BASEURLLive = "https://attendance.company.example/user/";

    String BASEURL_HD      =   "https://helpdesk.company.example/";
    String mToken          =   "YOUR_API_TOKEN";

    /**
     * The JsonObject is written out as the whole request body; the member names it must hold are
     * set by the caller.
     */
    @POST("api/login")
    Call<JsonElement> login(@Body JsonObject jsonObject);

    /**
     * The user id replaces {user_id} in the path after URL encoding; Retrofit rejects a null path
     * value with an exception.
     */
    @GET("api/clock_in_history/{user_id}")
    Call<JsonElement> getAttendanceHistory(@Path("user_id") String userId);

    @POST("api/clock_in")
    Call<JsonElement> clockIn(@Body JsonObject jsonObject);

    @POST("api/monthly_attendance")
    Call<JsonElement> monthlyAttendanceDetail(@Body JsonObject jsonObject);

    @GET("api/user_list/{empl_id}")
    Call<JsonElement> getUserList(@Path("empl_id") String userId);

    @GET("api/get_all_shift/{user_id}")
    Call<JsonElement> getAllShift(@Path("user_id") String userId);

    @POST("api/assign_employee_shift")
    Call<JsonElement> assignShift(@Body JsonObject jsonObject);

    @GET("api/get_todays_attendance/{user_id}")
    Call<JsonElement> getTodayClockIn(@Path("user_id") String userId);

    @GET("api/employee_shift_data/{user_id}")
    Call<JsonElement> getUserShift(@Path("user_id") String userId);

    @GET("api/getdashboard/{user_id}")
    Call<JsonElement> getDashboardData(@Path("user_id") String userId);

    @GET("api/load_user_shift/{user_id}")
    Call<JsonElement> getShiftDetail(@Path("user_id") String userId);

    /**
     * Both values become query parameters; a null value is left out of the URL instead of being
     * sent as empty.
     */
    @GET("api/team_attendance")
    Call<JsonElement> getTeamTimeline(@Query("empl_id") String emplId , @Query("date") String date);

    @GET("api/monthly_history")
    Call<JsonElement> getMonthlyAttendanceForMIS(@Query("user_id") String emplId , @Query("date") String date);

    @GET("api/leave_balance")
    Call<JsonElement> getLeaveBalance(@Query("user_id") String emplId);

    @GET("api/leave_history")
    Call<JsonElement> getLeaveHistory(@Query("user_id") String emplId);

    @GET("api/leave_history_for_manager")
    Call<JsonElement> getManagerLeaveHistory(@Query("user_id") String emplId);

    @GET("api/load_company_div_name")
    Call<JsonElement> getCompany();

    @GET("api/leave_type")
    Call<JsonElement> getLeaveType();

    @GET("api/sap_client_location")
    Call<JsonElement> getClientList(@Query("user_id") String emplId);

    @POST("api/client_list")
    Call<JsonElement> getOfficeOrClient(@Body JsonObject jsonObject);

    @POST("api/load_city")
    Call<JsonElement> getCity(@Body JsonObject jsonObject);

    @POST("api/apply_leave")
    Call<JsonElement> applyLeave(@Body JsonObject jsonObject);

    @GET("api/auto_punch_parameter")
    Call<JsonElement> getDataForService(@Query("user_id") String emplId);

    @GET("api/emp_leave_update")
    Call<JsonElement> updateUserLeave(@Query("user_id") String userId,@Query("empl_id") String emplId);

    @POST("api/update_home_latlong")
    Call<JsonElement> updateHomeAddress(@Body JsonObject jsonObject);

    /**
     * Although sent as a POST, both arguments travel in the query string and the request has no
     * body.
     */
    @POST("api/location_history")
    Call<JsonElement> getUserLocation(@Query("user_id") String userId,@Query("date") String date);

    @GET("api/get_all_office")
    Call<JsonElement> getAllOffices();

    @GET("api/load_office_type")
    Call<JsonElement> getOfficeType();

    /**
     * Form-encoded: the single field is sent as company_div_name=value in an
     * application/x-www-form-urlencoded body.
     */
    @FormUrlEncoded
    @POST("api/load_state_by_company")
    Call<JsonElement> getStateByCompany(@Field("company_div_name") String companyDivName);

    @GET("api/load_state")
    Call<JsonElement> getStates();

    @POST("api/create_client_location")
    Call<JsonElement> addClient(@Body JsonObject jsonObject);

    @POST("api/new_office_add_update_new")
    Call<JsonElement> addOffice(@Body JsonObject jsonObject);

    @POST("api/update_office")
    Call<JsonElement> updateOffice(@Body JsonObject jsonObject);

    /**
     * All three values, including the free-text reason, go in the query string, where Retrofit
     * URL-encodes them.
     */
    @GET("api/cancel_leave")
    Call<JsonElement> cancelLeave(@Query("id") String leaveId,@Query("reason") String reason,@Query("action_from") String action_from);

    @POST("api/user_attendance_details")
    Call<JsonElement> getUserAttendance(@Body JsonObject jsonObject);

    /**
     * check_date and to_date are passed as given; their format is set by the caller.
     */
    @GET("api/fetch_comp_off_by_date")
    Call<JsonElement> fetchCompOffByDate(@Query("user_id") String userId,@Query("check_date") String check_date,@Query("to_date") String to_date);

    @GET("api/manager_leave_approve")
    Call<JsonElement> getManagerApproveLeave(@Query("user_id") String empId,@Query("leave_id") String leaveId,@Query("leave_type_id") String leave_type_id);

    /**
     * Adds manager_remarks to the same three parameters the approve call sends.
     */
    @GET("api/manager_leave_reject")
    Call<JsonElement> getManagerRejectLeave(@Query("user_id") String empId,@Query("leave_id") String leaveId,@Query("leave_type_id") String leave_type_id,@Query("manager_remarks") String remarks);

    @GET("api/check_clock_in/{user_id}")
    Call<JsonElement> checkClockIn(@Path("user_id") String userId);

    @GET("api/user_profile_image/{user_id}")
    Call<JsonElement> getUserPhoto(@Path("user_id") String userId);

    @GET("api/managers_user_list/{user_id}")
    Call<JsonElement> getManagerTeam(@Path("user_id") String userId);

    @GET("api/attendance_details_for_supervisor")
    Call<JsonElement> getAttendanceDetailSupervisor(@Query("user_id") String userId,@Query("date") String date);

    @GET("api/get_in_out_by_date")
    Call<JsonElement> getInOutByDate(@Query("user_id") String userId,@Query("date") String date);

    @POST("api/create_attendance_regularization")
    Call<JsonElement> attendanceRegularization(@Body JsonObject jsonObject);

    @GET("api/attendance_details_for_user")
    Call<JsonElement> getAttendanceDetailUser(@Query("user_id") String userId,@Query("date") String date);

    @GET("api/full_day_attendance")
    Call<JsonElement> getFullAttendance(@Query("user_id") String userId,@Query("date") String date);

    @POST("api/create_late_regularization")
    Call<JsonElement> lateRegularization(@Body JsonObject jsonObject);

    /**
     * Like the single approve call but without leave_type_id; leaveId is sent as one leave_id
     * value whatever it holds.
     */
    @GET("api/manager_multiple_leave_approve")
    Call<JsonElement> approveAllLeave(@Query("user_id") String userId,@Query("leave_id") String leaveId);

    @GET("api/manager_multiple_att_regul_approve")
    Call<JsonElement> approveAllRegularization(@Query("user_id") String userId,@Query("leave_id") String leaveId);

    /**
     * Calendar events are requested by POST with the criteria in the JSON body, not in the URL.
     */
    @POST("api/GetCalendarEvents")
    Call<JsonElement> calendarEvents(@Body JsonObject jsonObject);

    @POST("api/user_apply_leave_encashment")
    Call<JsonElement> applyEncashment(@Body JsonObject jsonObject);

    @GET("api/user_leave_encashment")
    Call<JsonElement> getLeaveEncashment(@Query("user_id") String userId);

    @GET("api/load_all_comp_off_leaves")
    Call<JsonElement> getCompOffForHR(@Query("user_id") String userId);

    @GET("api/app_config_data")
    Call<JsonElement> getAppList();

    @GET("api/leave_approve_by_hr")
    Call<JsonElement> leaveApproveByHR(@Query("leave_id") String leaveId);

    @GET("api/leave_reject_by_hr")
    Call<JsonElement> leaveRejectByHR(@Query("leave_id") String leaveId);

    @POST("api/update_phone_bg")
    Call<JsonElement> updateIcard(@Body JsonObject jsonObject);

    @POST("api/clock_out")
    Call<JsonElement> clockOut(@Body JsonObject jsonObject);

    @POST("api/update_phone_details")
    Call<JsonElement> updateUserDeviceInfo(@Body JsonObject jsonObject);

    @GET("api/national_dashboard")
    Call<JsonElement> getTotalPunchByApp();

    /**
     * Unlike the api/ paths above, the help-desk paths resolve against whatever base URL the
     * Retrofit instance using this interface was built with.
     */
    @GET("ithelpdesk/getCities")
    Call<JsonElement> getHelpDeskLocations();

    @GET("ithelpdesk/getcategoryProblemSubproblem")
    Call<JsonElement> getHelpDeskProblems();



    @FormUrlEncoded
    @POST("ithelpdesk/problemSubmit")
    Call<JsonElement> submitHelpDeskRequest(
            @Field("emailid")String email, @Field("empid")String empid, @Field("accessBy")String accessBy,
            @Field("mobile")String mobile, @Field("ip")String ip, @Field("description")String description,
            @Field("location")String location, @Field("category_id")String category_id,
            @Field("it_problem_id")String it_problem_id, @Field("it_subproblem_id")String it_subproblem_id
            );

    /**
     * Posts empId and tag as form fields to fetch the employee's help-desk tickets.
     */
    @FormUrlEncoded
    @POST("ithelpdesk/ticketemployee")
    Call<JsonElement> getHelpDeskTickets(
            @Field("empId")String empId, @Field("tag")String tag);



}
