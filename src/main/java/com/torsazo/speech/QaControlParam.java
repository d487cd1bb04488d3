package com.torsazo.speech;

/**
 * Extra control of a QA request, sent as "qa_control_param"; empty unless a caller fills it.
 */
public class QaControlParam {
}
