/*
 * Event message object: an enum tag says what happened and an optional payload goes with it. The
 * one-argument constructor leaves data null, so receivers must check it before casting getData.
 */
package com.sydetia.jiyili.model;

/**
 * EventBus 传递的事件
 */
public class EventModel {

    /**
     * Each constant is only a tag and carries no value of its own.
     */
    public enum Event {
        LoginSuccess, RegisterSuccess, ResetPasswordSuccess, BindPhoneSuccess, AppendInfoSuccess,
        Logout, CloseAll, ModifyUserInfo, RefreshUserShow, NewNotice,
        RefreshShareList, RefreshFansCount, RefreshFollowInfo, RefreshCommentList,
        PublishSuccess, RecordVideoSuccess, DeleteTidingSuccess,
        AddressListRefresh, AddressSelect, RefreshShopCar,
        OrderRefresh, OrderRefreshToFirstTab, WechatPayResult, LianLianPayResult,
        PayMediaSuccess, MediaList, PlayMedia, RefreshProgress,
        Withdraw, WithdrawSuccess
    }

    private Event event;

    /**
     * Untyped; the receiver must know which type each event carries.
     */
    private Object data;

    public EventModel(Event event) {
        this.event = event;
    }

    public EventModel(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
