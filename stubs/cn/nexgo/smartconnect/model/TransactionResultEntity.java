// Stand-in for SmartConnect's V1 result type cn.nexgo.smartconnect.model.TransactionResultEntity. Only the V2 JSON
// results carry data here; the app relies on those alone.
package cn.nexgo.smartconnect.model;

public class TransactionResultEntity {
}
