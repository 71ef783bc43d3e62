/*
 * Serializable record of one agent's earnings: a registration count, capital and income totals,
 * and the id and time of whoever inserted it. Each field has a plain getter and setter with no
 * checks or conversion, so values are stored exactly as passed.
 */
package com.sydetia.jiyili.model;

/**
 * 经纪人的收益model
 */
public class AgentIncomeModel extends BaseModel {

    /**
     * Every field is a primitive, so a new instance reads as 0 or 0.0 until its setter runs, and
     * an unset record looks like an agent with no registrations and no money.
     */
    private int id;

    private int agentId;

    private int registerCount;

    private double totalCapital;

    private double totalIncome;

    private int insUid;

    private int insTime;

    public int getId() {
        return id;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId( int agentId ) {
        this.agentId = agentId;
    }

    public int getRegisterCount() {
        return registerCount;
    }

    public void setRegisterCount( int registerCount ) {
        this.registerCount = registerCount;
    }

    public double getTotalCapital() {
        return totalCapital;
    }

    public void setTotalCapital( double totalCapital ) {
        this.totalCapital = totalCapital;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome( double totalIncome ) {
        this.totalIncome = totalIncome;
    }

    public int getInsUid() {
        return insUid;
    }

    public void setInsUid( int insUid ) {
        this.insUid = insUid;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime( int insTime ) {
        this.insTime = insTime;
    }
}
