package com.obvilor.settlement.sdk.vo.singlewithdraw;

import com.obvilor.settlement.sdk.annotation.PiggySig;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 猪猪账户单笔提现请求参数
 **/
@Data
@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PiggySingleWithdrawalVo {

    /**
     * 请求回调地址
     */
    @XmlElement(name = "notifyUrl")
    private String notifyUrl;

    /**
     * 应用Id
     */
    @PiggySig
    @XmlElement(name = "appKey", required = true)
    private String appKey;

    /**
     * 子应用Id
     */
    @PiggySig
    @XmlElement(name = "subsidiaryId", required = true)
    private String subsidiaryId;

    /**
     * 结算月份
     */
    @PiggySig
    @XmlElement(name = "month", required = true)
    private String month;

    /**
     * 外部流水号
     */
    @PiggySig
    @XmlElement(name = "outerTradeNo", required = true)
    private String outerTradeNo;

    /**
     * 工号
     */
    @XmlElement(name = "empNum")
    private String empNum;

    /**
     * 姓名
     */
    @PiggySig
    @XmlElement(name = "empName", required = true)
    private String empName;

    /**
     * 手机号
     */
    @PiggySig
    @XmlElement(name = "empPhone", required = true)
    private String empPhone;

    /**
     * 证件类型
     */
    @XmlElement(name = "licenseType", required = true)
    private String licenseType;


    /**
     * 证件号码
     */
    @PiggySig
    @XmlElement(name = "licenseId", required = true)
    private String licenseId;

    /**
     * 结算方式
     */
    @PiggySig
    @XmlElement(name = "settleType", required = true)
    private String settleType;

    /**
     * 收款账户
     */
    @PiggySig
    @XmlElement(name = "payAccount", required = true)
    private String  payAccount;

    /**
     * 银行名
     */
    @XmlElement(name = "bankName")
    private String  bankName;

    /**
     * 结算岗
     */
    @PiggySig
    @XmlElement(name = "positionName", required = true)
    private String  positionName;

    /**
     * 税前结算金额
     */
    @PiggySig
    @XmlElement(name = "grossPay", required = true)
    private String  grossPay;

    /**
     * 税后金额
     */
    @PiggySig
    @XmlElement(name = "actualPay", required = true)
    private String  actualPay;

    /**
     * 备注
     */
    @XmlElement(name = "remarks")
    private String  remarks;

    /**
     * 到账方式
     */
    @XmlElement(name = "bankRemo")
    private String  bankRemo;
}
