/*
 * Mutable bean with one private field per form value. Twelve fields have a getter and a setter;
 * bank_code, remark and status have only a setter, so they can be filled in but not read back
 * through this class.
 */
package com.example.decoration.model;

/**
 * The publish form's lead, sent to api/resource/edit as form fields named like these fields.
 * Every field stays null until set, so the form can tell what is still missing.
 */
public class ApiResourceEditModel {
    /**
     * The phone is kept as text, so leading zeros and a plus sign survive unchanged.
     */
    private String customer_name;
    private String customer_phone;
    private String house_district;
    private String house_estate_name;
    private String house_local;
    /**
     * house_type, house_area and the budget are free text; no parsing or unit check happens here.
     */
    private String house_type;
    private String house_area;
    /**
     * The date and time stay a string; this class enforces no format.
     */
    private String plan_quantity_house_datetime;
    private String house_finish_budget;
    /**
     * is_loans and status are Integer rather than int, so they too start null and can be set back
     * to null.
     */
    private Integer is_loans;
    private String house_decorate_type;
    private String house_decorate_way;
    private String bank_code;
    private String remark;
    private Integer status;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getHouse_district() {
        return house_district;
    }

    public void setHouse_district(String house_district) {
        this.house_district = house_district;
    }

    public String getHouse_estate_name() {
        return house_estate_name;
    }

    public void setHouse_estate_name(String house_estate_name) {
        this.house_estate_name = house_estate_name;
    }

    public String getHouse_local() {
        return house_local;
    }

    public void setHouse_local(String house_local) {
        this.house_local = house_local;
    }

    public String getHouse_type() {
        return house_type;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public String getHouse_area() {
        return house_area;
    }

    public void setHouse_area(String house_area) {
        this.house_area = house_area;
    }

    public String getPlan_quantity_house_datetime() {
        return plan_quantity_house_datetime;
    }

    public void setPlan_quantity_house_datetime(String plan_quantity_house_datetime) {
        this.plan_quantity_house_datetime = plan_quantity_house_datetime;
    }

    public String getHouse_finish_budget() {
        return house_finish_budget;
    }

    public void setHouse_finish_budget(String house_finish_budget) {
        this.house_finish_budget = house_finish_budget;
    }

    /**
     * This pair is named is_loans() and set_loans instead of following the get and set names of
     * the other fields, so callers must use these exact names.
     */
    public Integer is_loans() {
        return is_loans;
    }

    public void set_loans(Integer is_loans) {
        this.is_loans = is_loans;
    }

    public String getHouse_decorate_type() {
        return house_decorate_type;
    }

    public void setHouse_decorate_type(String house_decorate_type) {
        this.house_decorate_type = house_decorate_type;
    }

    public String getHouse_decorate_way() {
        return house_decorate_way;
    }

    public void setHouse_decorate_way(String house_decorate_way) {
        this.house_decorate_way = house_decorate_way;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
