/*
 * Carries the import-form query parameters. Every field carries @PiggySig, which
 * PiggyVerifyUtil.buildMapToSign reads to choose signed fields. JAXB maps each field to an element
 * under a root named result.
 */
package com.obvilor.settlement.sdk.vo.batchimportform;

import com.obvilor.settlement.sdk.annotation.PiggySig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PiggyImportFormOptVo {

    @PiggySig
    @XmlElement(name = "appKey", required = true)
    private String appKey;
    @PiggySig
    @XmlElement(name = "outerBatchNo", required = true)
    private String outerBatchNo;
    /**
     * page and pageSize are strings, so they are signed in their text form, e.g. "1" and "20".
     */
    @PiggySig
    @XmlElement(name = "page", required = true)
    private String page;
    @PiggySig
    @XmlElement(name = "pageSize", required = true)
    private String pageSize;
    @PiggySig
    @XmlElement(name = "queryDate", required = true)
    private String queryDate;
}
