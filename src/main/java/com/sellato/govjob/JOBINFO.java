/*
 * A serializable holder for one job posting's text fields. Each field starts as an empty string,
 * so an unset field shows as empty text rather than null, and the object can travel in a Bundle.
 */
package com.sellato.govjob;

public class JOBINFO implements java.io.Serializable {
    String ORG_NAME = "";
    String PERSON_KIND = "";
    String RANK="";
    String TITLE="";
    String SYSNAM="";
    String NUMBER_OF="";
    String GENDER_TYPE="";
    String WORK_PLACE_TYPE="";
    String DATE_FROM="";
    String DATE_TO="";
    String IS_HANDICAP="";
    String IS_ORIGINAL="";
    String IS_LOCAL_ORIGINAL="";
    String IS_TRANING="";
    String TYPE="";
    String VITAE_EMAIL="";
    String WORK_QUALITY="";
    String WORK_ITEM="";
    String WORK_ADDRESS="";
    String CONTACT_METHOD="";
    String URL_LINK="";
    String VIEW_URL="";
}
