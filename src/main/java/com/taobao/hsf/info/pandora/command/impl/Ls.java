/*
 * Builds the text report for the ls command: a header naming the current unit from Router, then a
 * provider table and a consumer table, each filtered by an optional service-name pattern. execute
 * creates one StringBuilder and hands it first to fillProvider and then to fillConsumer, so the
 * provider section always comes first. Each fill method collects one map per service, tracks the
 * longest name and group it has seen, and passes the rows to PrintUtils.formate. A callback given
 * to formate fixes the column order and the column widths. Consumer rows also query the two
 * address services held in the fields for address counts.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.ali.unit.rule.Router;
import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.address.unit.UnitAddressService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.utils.PatternUtils;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.hsf.util.HSFServiceContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

@CommandDesc(desc = "list all service", examples = { "ls", "ls com.alibaba.trade*" })
public class Ls implements CommandExecutor {
    // Keys shared by the row maps and the table callbacks. A value put into a row appears in the
    // output only if its key is also returned by keys() and given a width in column().
    private static final String TIMEOUT = "TIMEOUT";
    private static final String UN_ADDR_NUM = "UN_ADDR_NUM";
    private static final String ADDR_NUM = "ADDR_NUM";
    private static final String WRITE_MODE = "WRITE_MODE";
    private static final String SERIALIZE = "SERIALIZE";
    private static final String PUB = "PUB";
    private static final String GROUP = "GROUP";
    private static final String SERVICE_NAME = "SERVICE_NAME";
    // Both services are fetched once from HSFServiceContainer in the constructor and are used only
    // by addConsumerEntry.
    private AddressService      addressService;
    private UnitAddressService  unitAddressService;

    public Ls() {
        this.addressService = HSFServiceContainer.getInstance(AddressService.class);
        this.unitAddressService = HSFServiceContainer.getInstance(UnitAddressService.class);
    }

    public String execute(@CommandParameter("serviceNamePattern") String serviceNamePattern
                          ) {
        StringBuilder builder = new StringBuilder();
        // The same unit string is printed in the header and passed to fillConsumer, so UN_ADDR_NUM
        // is counted for the unit shown at the top.
        String unit = Router.getCurrentUnit();
        builder.append("Current Unit: ").append(unit).append("\r\n").append("\r\n");

        // A null, empty or whitespace argument leaves the pattern null, and the fill methods read
        // null as "list every service". So "ls" lists everything, while "ls com.alibaba.trade*" is
        // turned into a Pattern by PatternUtils.
        Pattern pattern = null;
        if (StringUtils.isNotBlank(serviceNamePattern)) {
            pattern = PatternUtils.getPattern(serviceNamePattern);
        }

        fillProvider(builder, pattern);
        builder.append("\r\n").append("\r\n");

        fillConsumer(builder, unit, pattern);

        return builder.toString();
    }

    private void fillProvider(final StringBuilder builder, Pattern pattern) {
        builder.append("As Provider side:").append("\r\n");
        List<Map<String, String>> providerList = new ArrayList<Map<String, String>>();
        int maxProviderServiceNameLength = 0;
        int maxProviderGroupLength = 0;
        for (ProviderServiceModel serviceModel : ApplicationModel.instance().allProvidedServices()) {
            // matches() must match the whole service name, not just part of it. When a pattern is
            // given and does not match, neither branch runs and the service is skipped.
            if (pattern != null && pattern.matcher(serviceModel.getServiceName()).matches()) {
                ServiceMetadata metaData = serviceModel.getMetadata();
                Map<String, String> map = new HashMap<String, String>();
                // Running maximum of the name length. For example, names of 20 and 35 characters
                // leave 35 here, which gives a SERVICE_NAME column 37 wide.
                if (serviceModel.getServiceName().length() > maxProviderServiceNameLength) {
                    maxProviderServiceNameLength = serviceModel.getServiceName().length();
                }
                if (metaData.getGroup().length() > maxProviderGroupLength) {
                    maxProviderGroupLength = serviceModel.getMetadata().getGroup().length();
                }
                addServiceEntry(providerList, serviceModel, metaData, map);
            } else if (pattern == null) {
                ServiceMetadata metaData = serviceModel.getMetadata();
                Map<String, String> map = new HashMap<String, String>();
                if (serviceModel.getServiceName().length() > maxProviderServiceNameLength) {
                    maxProviderServiceNameLength = serviceModel.getServiceName().length();
                }
                if (metaData.getGroup().length() > maxProviderGroupLength) {
                    maxProviderGroupLength = serviceModel.getMetadata().getGroup().length();
                }
                addServiceEntry(providerList, serviceModel, metaData, map);
            }
        }
        // The maxima are copied into final locals so the anonymous callback below can read them.
        final int serviceNameLength = maxProviderServiceNameLength;
        final int groupLength = maxProviderGroupLength;

        builder.append(PrintUtils.formate(providerList, 10, new PrintUtils.MapViewCallback() {

            public Object processValue(String key, Object value) {
                return value;
            }

            public String[] keys() {
                return new String[] { SERVICE_NAME, GROUP, PUB, SERIALIZE, WRITE_MODE };
            }

            // The name and group columns are the longest value plus 2. The other columns have
            // fixed widths; PUB is 3, which fits its own header and the single-letter Y/N values.
            // Any other key gets -1.
            public int column(String key) {
                if (SERVICE_NAME.equals(key)) {
                    return serviceNameLength + 2;
                } else if (GROUP.equals(key)) {
                    return groupLength + 2;
                } else if (PUB.equals(key)) {
                    return 3;
                } else if (SERIALIZE.equals(key)) {
                    return 10;
                } else if (WRITE_MODE.equals(key)) {
                    return 11;
                }
                return -1;
            }
        }));
    }

    // The caller passes in a new, empty map. This method fills five keys and appends the row, so
    // rows keep the order of allProvidedServices. PUB shows Y or N from isReadyToPublish, and
    // SERIALIZE is read from the "_SERIALIZETYPE" metadata property.
    private void addServiceEntry(List<Map<String, String>> providerList,
                                 ProviderServiceModel serviceModel, ServiceMetadata metaData,
                                 Map<String, String> map) {
        map.put(SERVICE_NAME, serviceModel.getServiceName());
        map.put(GROUP, metaData.getGroup());
        map.put(PUB, metaData.isReadyToPublish() ? "Y" : "N");
        map.put(SERIALIZE, metaData.getProperty("_SERIALIZETYPE"));
        map.put(WRITE_MODE, metaData.getWriteMode());
        providerList.add(map);
    }

    // Unlike the provider side, consumers are matched and shown by their metadata unique name, not
    // by the model's service name.
    private void fillConsumer(final StringBuilder builder, String unit, Pattern pattern) {
        builder.append("As Consumer side:").append("\r\n");
        List<Map<String, String>> consumerList = new ArrayList<Map<String, String>>();

        int maxConsumerServiceNameLength = 0;
        int maxConsumerGroupLength = 0;
        for (ConsumerServiceModel serviceModel : ApplicationModel.instance().allConsumedServices()) {
            ServiceMetadata metaData = serviceModel.getMetadata();
            // Same three-way choice as fillProvider: match and add, add everything when there is
            // no pattern, or skip.
            if (pattern != null && pattern.matcher(metaData.getUniqueName()).matches()) {
                Map<String, String> map = new HashMap<String, String>();
                if (metaData.getUniqueName().length() > maxConsumerServiceNameLength) {
                    maxConsumerServiceNameLength = metaData.getUniqueName().length();
                }
                if (metaData.getGroup().length() > maxConsumerGroupLength) {
                    maxConsumerGroupLength = metaData.getGroup().length();
                }

                addConsumerEntry(unit, consumerList, metaData, map);
            } else if (pattern == null) {
                Map<String, String> map = new HashMap<String, String>();
                if (metaData.getUniqueName().length() > maxConsumerServiceNameLength) {
                    maxConsumerServiceNameLength = metaData.getUniqueName().length();
                }
                if (metaData.getGroup().length() > maxConsumerGroupLength) {
                    maxConsumerGroupLength = metaData.getGroup().length();
                }

                addConsumerEntry(unit, consumerList, metaData, map);
            }
        }
        // Copied into final locals for the callback, in the same way as in fillProvider.
        final int serviceNameLength = maxConsumerServiceNameLength;
        final int groupLength = maxConsumerGroupLength;

        builder.append(PrintUtils.formate(consumerList, 10, new PrintUtils.MapViewCallback() {

            public Object processValue(String key, Object value) {
                return value;
            }

            public String[] keys() {
                return new String[] { SERVICE_NAME, GROUP, ADDR_NUM, UN_ADDR_NUM, TIMEOUT };
            }

            // Fixed widths of 8, 11 and 7 for the two count columns and the timeout column; the
            // name and group columns again get 2 extra characters.
            public int column(String key) {
                if (SERVICE_NAME.equals(key)) {
                    return serviceNameLength + 2;
                } else if (GROUP.equals(key)) {
                    return groupLength + 2;
                } else if (ADDR_NUM.equals(key)) {
                    return 8;
                } else if (UN_ADDR_NUM.equals(key)) {
                    return 11;
                } else if (TIMEOUT.equals(key)) {
                    return 7;
                }
                return -1;
            }
        }));
    }

    // Both address counts are fetched live each time the command runs, so the table is a snapshot
    // from that moment. ADDR_NUM is the size of the list from AddressService. UN_ADDR_NUM is the
    // count for the given unit from UnitAddressService.
    private void addConsumerEntry(String unit, List<Map<String, String>> consumerList,
                                  ServiceMetadata metaData, Map<String, String> map) {
        map.put(SERVICE_NAME, metaData.getUniqueName());
        map.put(GROUP, metaData.getGroup());
        map
                .put(ADDR_NUM, String.valueOf(addressService.getServiceAddresses(metaData
                    .getUniqueName()).size()));
        map.put(UN_ADDR_NUM,
            String.valueOf(unitAddressService.getUnitAddressSize(unit, metaData.getUniqueName())));
        // TIMEOUT is read from the "_TIMEOUT" metadata property.
        map.put(TIMEOUT, metaData.getProperty("_TIMEOUT"));
        consumerList.add(map);
    }

}
