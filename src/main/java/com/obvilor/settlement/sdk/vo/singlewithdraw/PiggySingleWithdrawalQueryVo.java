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
 * 猪猪账户单笔提现查询
 **/
@Data
@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PiggySingleWithdrawalQueryVo {
    /**
     * 应用Id
     */
    @PiggySig
    @XmlElement(name = "appKey", required = true)
    private String appKey;

    /**
     * 外部流水号
     */
    @PiggySig
    @XmlElement(name = "outerTradeNo", required = true)
    private String outerTradeNo;

    /**
     * 查询日期
     */
    @PiggySig
    @XmlElement(name = "queryDate", required = true)
    private String queryDate;

    /**
     * 查询页码
     */
    @PiggySig
    @XmlElement(name = "page", required = true)
    private String  page;
}
