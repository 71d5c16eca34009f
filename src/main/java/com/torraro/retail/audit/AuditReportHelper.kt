package com.torraro.retail.audit

import com.torraro.retail.models.Timeline.DataModel

class AuditReportHelper {

    /**
     * One section (category) of an audit report. The server sends sections as timeline records
     * (DataModel.sections), and AuditReportAdapter draws each one as a DataModel: its name, total
     * percent and colour as the group row, the record itself as the child.
     */
    open class Section : DataModel()
}
