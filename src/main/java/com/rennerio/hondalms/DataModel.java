/*
 * Holds one row of installment data as strings, set once through the constructor and read through
 * getters.
 */
package com.rennerio.hondalms;

public class DataModel {

    String instNo ;
    String dueDate ;
    String prncAmt  ;
    String instAmt  ;
    String resAmt  ;
    String outstdAmt  ;
    /**
     * The constructor leaves totLR unset, so gettotLR returns null unless code in this package
     * assigns the field.
     */
    String totLR  ;

    public DataModel(String instNo, String dueDate,String prncAmt,String instAmt,String resAmt,String outstdAmt) {
        this.instNo = instNo;
        this.dueDate = dueDate;
        this.prncAmt = prncAmt;
        this.instAmt = instAmt;
        this.resAmt = resAmt;
        this.outstdAmt = outstdAmt;
    }


    public String getinstNo() {
        return instNo;
    }

    public String getdueDate() {
        return dueDate;
    }

    public String getprncAmt() {
        return prncAmt;
    }

    public String getinstAmt() {
        return instAmt;
    }

    public String getresAmt() {
        return resAmt;
    }

    public String getoutstdAmt() {
        return outstdAmt;
    }

    public String gettotLR() {    return totLR;   }


}
