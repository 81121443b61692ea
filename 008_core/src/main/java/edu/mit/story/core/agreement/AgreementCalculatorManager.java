package edu.mit.story.core.agreement;

import edu.mit.story.core.StoryMessages;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Reads the agreement calculators of the extension point "edu.mit.story.core.agreementCalculators":
 * elements "calculator" with the attributes id, name, description, class (an
 * {@link IAgreementCalculator}) and rep (the id of the representation it measures; without it,
 * the calculator measures every representation).
 */
public class AgreementCalculatorManager implements IAgreementCalculatorManager {

	private static final String EXTENSION_POINT = "edu.mit.story.core.agreementCalculators";

	private static AgreementCalculatorManager instance = null;

	public static synchronized AgreementCalculatorManager getInstance() {
		if (instance == null) {
			instance = new AgreementCalculatorManager();
		}
		return instance;
	}

	/**
	 * Descriptors by representation id (null for those of every representation); read from the
	 * registry on first use.
	 */
	private Map<String, List<IAgreeCalcDescriptor>> descriptors = null;

	@Override
	public synchronized List<IAgreeCalcDescriptor> getDescriptors(IRep rep) {
		if (descriptors == null) {
			descriptors = readRegistry();
		}
		List<IAgreeCalcDescriptor> result = new ArrayList<IAgreeCalcDescriptor>();
		for (String key : new String[] { rep.getID(), null }) {
			if (descriptors.containsKey(key)) {
				result.addAll(descriptors.get(key));
			}
		}
		return result;
	}

	protected Map<String, List<IAgreeCalcDescriptor>> readRegistry() {
		Map<String, List<IAgreeCalcDescriptor>> result = new HashMap<String, List<IAgreeCalcDescriptor>>();
		IExtensionPoint extPt = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT);
		if (extPt == null) {
			log(StoryMessages.MSG_ERR_MissingExtensionPoint + ": " + EXTENSION_POINT, null);
			return result;
		}
		for (IConfigurationElement config : extPt.getConfigurationElements()) {
			if (!config.getName().equals("calculator")) {
				continue;
			}
			String repID = config.getAttribute("rep");
			List<IAgreeCalcDescriptor> list = result.get(repID);
			if (list == null) {
				list = new ArrayList<IAgreeCalcDescriptor>();
				result.put(repID, list);
			}
			list.add(new Descriptor(config));
		}
		return result;
	}

	protected static void log(String message, Throwable e) {
		IStatus status = new Status(IStatus.ERROR, StoryPlugin.getDefault().getID(), IStatus.OK, message, e);
		StoryPlugin.getDefault().getLog().log(status);
	}

	/**
	 * A calculator read from the registry.
	 */
	protected static class Descriptor implements IAgreeCalcDescriptor {

		private final IConfigurationElement config;

		public Descriptor(IConfigurationElement config) {
			this.config = config;
		}

		@Override
		public String getID() {
			return config.getAttribute("id");
		}

		@Override
		public String getName() {
			return config.getAttribute("name");
		}

		@Override
		public String getDescription() {
			return config.getAttribute("description");
		}

		/**
		 * A new calculator, or null (the failure is logged).
		 */
		@Override
		public IAgreementCalculator create() {
			try {
				return (IAgreementCalculator) config.createExecutableExtension("class");
			} catch (CoreException e) {
				log(e.getLocalizedMessage(), e);
				return null;
			}
		}
	}
}
